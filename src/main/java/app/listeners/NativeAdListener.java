package app.listeners;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.draviren.imageconverter.activity.MainActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import app.callbacks.PurchaseHandler;
import billing.BillingResult;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * kind 1 takes a loaded native ad for the main screen (first: MainActivity, second: the ad view);
 * kind 2 takes the owned in-app purchases found at start (first: the ads flag, second: MainActivity).
 */
public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener, PurchasesResponseListener {
    public final Object first;
    public final int kind;
    public final Object second;

    public NativeAdListener(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    /** The new ad replaces the cached one, which is released first. */
    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        MainActivity activity = (MainActivity) first;
        if (MainActivity.nativeAdData != null) {
            MainActivity.nativeAdData.a();
        }
        MainActivity.nativeAdData = nativeAd;
        MainActivity.Companion.setLastAdLoadTime(System.currentTimeMillis());
        activity.bindNativeAd(nativeAd, (NativeAdView) second);
    }

    /** An owned purchase turns ads off and is acknowledged; else, or on failure, ads stay on. */
    @Override
    public void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        Ref.BooleanRef adsEnabled = (Ref.BooleanRef) first;
        MainActivity activity = (MainActivity) second;
        if (billingResult.responseCode == 0) {
            for (Purchase purchase : purchases) {
                adsEnabled.element = false;
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(JobKt.Job(null))),
                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PurchaseHandler(activity, purchase, null));
            }
        }
        activity.setAdsEnabled(adsEnabled.element);
    }
}
