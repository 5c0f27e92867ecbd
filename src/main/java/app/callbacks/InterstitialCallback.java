/*
 * Handles full-screen ad events for ConvertActivity. After a dismissal or a failed show it drops
 * the stored ad and requests a new one. After a click it only requests a new one, and impressions
 * and shows are ignored.
 */
package app.callbacks;

import app.ads.AdFailure;
import app.ads.ScreenContentCallback;
import com.draviren.imageconverter.activity.ConvertActivity;

public final class InterstitialCallback extends ScreenContentCallback {
    public final ConvertActivity activity;

    public InterstitialCallback(ConvertActivity convertActivity) {
        this.activity = convertActivity;
    }

    @Override
    public final void onClicked() {
        this.activity.loadInterstitialAd();
    }

    @Override
    public final void onDismissed() {
        ConvertActivity activity2 = this.activity;
        // Clearing before reloading means the used ad cannot be shown again, even if the new load
        // fails.
        activity2.interstitialAd = null;
        activity2.loadInterstitialAd();
    }

    @Override
    public final void onShowFailed(AdFailure error) {
        ConvertActivity activity2 = this.activity;
        activity2.interstitialAd = null;
        activity2.loadInterstitialAd();
    }

    @Override
    public final void onImpression() {
    }

    @Override
    public final void onShown() {
    }
}
