package app.callbacks;

import adevents.AdFailure;
import adevents.FullScreenCallback;

import adstate.InterstitialHolder;

import com.draviren.imageconverter.activity.MainActivity;

public final class InterstitialCloseListener extends FullScreenCallback {
    public final MainActivity activity;

    public InterstitialCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Hides the overlay (8 is View.GONE), then releases the shared ad and clears it, so later
     * readers of nativeAdData see null.
     */
    @Override
    public final void onAdFailedToShow(AdFailure adError) {
        activity.getBinding().adOverlay.setVisibility(8);
        InterstitialHolder interstitialAd = MainActivity.nativeAdData;
        if (interstitialAd != null) {
            interstitialAd.release();
        }
        MainActivity.nativeAdData = null;
    }
}
