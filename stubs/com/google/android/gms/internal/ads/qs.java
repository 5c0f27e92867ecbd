// Stand-in for a Google Mobile Ads internal: its log, written to the Android log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class qs {
    private static final String TAG = "Ads";

    private qs() {
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void h(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void i(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
