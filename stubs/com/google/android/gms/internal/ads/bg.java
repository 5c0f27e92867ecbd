// Stand-in for a Google Mobile Ads internal: a boolean flag of the SDK with its value; a and b
// choose a background thread for start-up (both off: start-up runs on the calling thread).
package com.google.android.gms.internal.ads;

public final class bg {
    public static final bg a = new bg(false);
    public static final bg b = new bg(false);

    private final boolean value;

    public bg(boolean value) {
        this.value = value;
    }

    /** The flag's value. */
    public Object j() {
        return value;
    }
}
