// Stand-in for Google Mobile Ads' FullScreenContentCallback: events of a shown interstitial.
package app.ads;

public abstract class ScreenContentCallback {
    public void onClicked() {
    }

    public void onDismissed() {
    }

    public void onShowFailed(AdFailure error) {
    }

    public void onImpression() {
    }

    public void onShown() {
    }
}
