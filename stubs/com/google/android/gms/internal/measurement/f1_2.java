// Stand-in for a Firebase Analytics internal: the measurement client, which keeps no event.
package com.google.android.gms.internal.measurement;

public final class f1_2 {
    /** Takes an event to log: dropped. */
    public void f(r1_2 event) {
    }
}
