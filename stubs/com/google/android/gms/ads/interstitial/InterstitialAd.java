// Stand-in for Google Mobile Ads' InterstitialAd: every load succeeds on the main thread, and
// showing the ad reports it shown and dismissed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.interstitial.InterstitialLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.mk;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(new mk()));
    }

    public abstract void show(Activity activity);
}
