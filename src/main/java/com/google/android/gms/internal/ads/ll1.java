/*
 * Keeps an index (b), a number (c) and an optional yo1 (d), all taken from the constructor
 * arguments. b(from, to) remaps the index from one o30 to another, and a(event) compares a uk1
 * against these stored values.
 */
package com.google.android.gms.internal.ads;

public final class ll1 {
    public final ml1 g;
    public final String a;
    public yo1 d;
    public long c;
    public int b;
    public boolean e;
    public boolean f;

    public ll1(ml1 holder, String periodUid, int windowIndex, yo1 periodId) {
        this.g = holder;
        this.a = periodUid;
        this.b = windowIndex;
        // c becomes -1 when no yo1 is given, and d is kept only when periodId.b() is true.
        this.c = periodId == null ? -1 : periodId.d;
        if (periodId != null && periodId.b()) {
            this.d = periodId;
        }
    }

    // Maps the stored index from one o30 onto the other; false when it can no longer be found.
    public final boolean b(o30 from, o30 to) {
        int index = this.b;
        resolve: {
            // For an index inside from, the positions g.a.l through g.a.m are scanned, and the
            // first one whose from.f value exists in to is converted through to.d(...).c; if none
            // is found, the index is -1.
            if (index < from.c()) {
                from.e(index, this.g.a, 0L);
                ml1 owner = this.g;
                for (int position = owner.a.l; position <= owner.a.m; position++) {
                    int found = to.a(from.f(position));
                    if (found != -1) {
                        index = to.d(found, this.g.b, false).c;
                        break resolve;
                    }
                }
                index = -1;
            } else if (index >= to.c()) {
                index = -1;
            }
        }
        this.b = index;
        if (index == -1) {
            return false;
        }
        // A stored yo1 must also resolve in to for the mapping to succeed.
        yo1 ownId = this.d;
        if (ownId == null) {
            return true;
        }
        return to.a(ownId.a) != -1;
    }

    public final boolean a(uk1 event) {
        yo1 eventId = event.d;
        if (eventId == null) {
            return this.b != event.c;
        }
        long start = this.c;
        if (start == -1) {
            return false;
        }
        if (eventId.d > start) {
            return true;
        }
        yo1 ownId = this.d;
        if (ownId == null) {
            return false;
        }
        // Both ids are located in the same event.b, so their positions are directly comparable.
        int eventIndex = event.b.a(eventId.a);
        int ownIndex = event.b.a(ownId.a);
        if (eventId.d < ownId.d || eventIndex < ownIndex) {
            return false;
        }
        if (eventIndex > ownIndex) {
            return true;
        }
        if (eventId.b()) {
            int eventGroup = eventId.b;
            int ownGroup = ownId.b;
            if (eventGroup <= ownGroup) {
                // For example, with equal groups of 2, an event c of 3 against an own c of 1
                // returns true.
                return eventGroup == ownGroup && eventId.c > ownId.c;
            }
            return true;
        }
        int next = eventId.e;
        // For an event id without b(), the result is true when e is -1 or exceeds the own id's b.
        return next == -1 || next > ownId.b;
    }
}
