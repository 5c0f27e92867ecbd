// Stand-in for a Google Mobile Ads internal: the NativeAdOptions parcel (the stand-in loader shows
// every ad the same way, so it reads none of them).
package com.google.android.gms.internal.ads;

public final class bh {
    public bh(int version, boolean returnUrlsForImageAssets, int imageOrientation, boolean requestMultipleImages,
            int adChoicesPlacement, Object videoOptions, boolean customMuteThisAd, int mediaAspectRatio,
            int swipeGestureDirection, boolean tapsAllowed, int reserved) {
    }
}
