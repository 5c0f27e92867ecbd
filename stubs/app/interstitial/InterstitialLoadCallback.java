// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: onLoaded takes the InterstitialAd.
package app.interstitial;

import app.ads.LoadFailure;

public abstract class InterstitialLoadCallback {
    public void onLoaded(Object ad) {
    }

    public void onLoadFailed(LoadFailure error) {
    }
}
