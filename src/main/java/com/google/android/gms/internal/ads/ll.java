/*
 * Builds a single dl from the context, options, tag and handler, and passes that same instance
 * into every nl that a(name, input, output) creates.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ll {
    public static final jl b = new jl(2);
    public final dl a;

    public ll(Context context, ts options, String tag, et0 handler) {
        this.a = new dl(context, options, tag, handler);
    }

    public final nl a(String name, il input, hl output) {
        return new nl(this.a, name, input, output);
    }
}
