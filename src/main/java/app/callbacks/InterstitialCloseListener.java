package app.callbacks;

import android.view.View;

import app.ads.AdFailure;
import adevents.FullScreenCallback;

import com.google.android.gms.ads.nativead.NativeAd;

import com.draviren.imageconverter.activity.MainActivity;

public final class InterstitialCloseListener extends FullScreenCallback {
    public final MainActivity activity;

    public InterstitialCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Hides the overlay, then releases the shared ad and clears it, so later
     * readers of nativeAdData see null.
     */
    @Override
    public final void onAdFailedToShow(AdFailure adError) {
        activity.getBinding().cardAds.setVisibility(View.GONE);
        NativeAd nativeAd = MainActivity.nativeAdData;
        if (nativeAd != null) {
            nativeAd.a();
        }
        MainActivity.nativeAdData = null;
    }
}
