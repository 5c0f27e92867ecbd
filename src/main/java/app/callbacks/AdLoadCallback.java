/*
 * Receives the result of an interstitial ad load for ConvertActivity. A failure clears the
 * activity's stored ad. A success stores the ad and attaches an InterstitialCallback, so later
 * show, dismiss and click events reach the same activity.
 */
package app.callbacks;

import android.os.RemoteException;

import app.adclient.AdClientProxy;
import app.adclient.ContentCallbackAdapter;
import app.ads.LoadFailure;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.interstitial.InterstitialLoadCallback;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.google.android.gms.internal.ads.mk;
import com.google.android.gms.internal.ads.qs;

public final class AdLoadCallback extends InterstitialLoadCallback {
    public final ConvertActivity activity;

    public AdLoadCallback(ConvertActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onLoadFailed(LoadFailure error) {
        // With the reference cleared, the activity has no ad to show until another load succeeds.
        this.activity.interstitialAd = null;
    }

    @Override
    public final void onLoaded(Object obj) {
        InterstitialAd ad = (InterstitialAd) obj;
        ConvertActivity activity2 = this.activity;
        activity2.interstitialAd = ad;
        InterstitialCallback interstitialCallback = new InterstitialCallback(activity2);
        // The cast throws ClassCastException for any other ad type. A RemoteException is caught
        // below, so the ad stays stored even if attaching the callback fails.
        mk adImpl = (mk) ad;
        try {
            AdClientProxy client = adImpl.c;
            if (client != null) {
                client.setContentCallback(new ContentCallbackAdapter(interstitialCallback));
            }
        } catch (RemoteException e) {
            qs.i("#007 Could not call remote method.", e);
        }
    }
}
