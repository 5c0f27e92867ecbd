// Stand-in for Google Mobile Ads' AdListener: events of a loading ad (the stand-in loader never fails).
package adevents;

import app.ads.AdFailure;

public abstract class FullScreenCallback {
    /** The ad could not be loaded. */
    public void onAdFailedToShow(AdFailure error) {
    }
}
