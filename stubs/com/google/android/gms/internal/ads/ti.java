// Stand-in for a Google Mobile Ads internal: wraps the app's OnNativeAdLoadedListener for the loader.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class ti {
    private final NativeAd.OnNativeAdLoadedListener listener;

    public ti(int kind, Object listener) {
        this.listener = (NativeAd.OnNativeAdLoadedListener) listener;
    }

    /** A native ad was loaded. */
    public void a(NativeAd nativeAd) {
        listener.onNativeAdLoaded(nativeAd);
    }
}
