// Stand-in for Play Billing's internal log, written to the Android log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class p_2 {
    private p_2() {
    }

    /** A warning. */
    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
