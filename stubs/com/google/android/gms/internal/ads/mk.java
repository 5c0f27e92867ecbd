// Stand-in for a Google Mobile Ads internal: the InterstitialAd implementation; c is its ad client.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import app.adclient.AdClientProxy;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class mk extends InterstitialAd {
    public final AdClientProxy c = new AdClientProxy();

    @Override
    public void show(Activity activity) {
        c.show();
    }
}
