// Stand-in for Google Mobile Ads' NativeAd, with the member names the app's inlined code calls.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    /** destroy */
    public abstract void a();

    /** body text */
    public abstract String b();

    /** media */
    public abstract MediaContent c();

    /** star rating */
    public abstract Double d();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
