// Stand-in for Google Mobile Ads' AdLoader: loading hands one plain native ad with empty assets to
// the listener, on the main thread, as the real loader does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.ti;
import com.google.android.gms.internal.ads.tn;

public final class AdLoader {
    private final ti nativeAdListener;

    public AdLoader(ti nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /** loadAd */
    public void a(AdRequest request) {
        if (nativeAdListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> nativeAdListener.a(new tn()));
        }
    }
}
