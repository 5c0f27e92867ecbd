// Stand-in for a Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public final class xq1 {
    private xq1() {
    }

    /** Called by TaskRunnable's Firebase Installations branch, which no job runs, right before it throws. */
    public static void r(Object value) {
    }
}
