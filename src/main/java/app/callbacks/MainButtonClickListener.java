/*
 * Routes clicks from several MainActivity buttons through one listener class, with each instance
 * fixed to one action by its variant. onClick switches on that number. The low variants call
 * MainActivity's openFiles or openFolder, or start SettingsActivity. Every other value builds a
 * one-product purchase request from the details MainActivity has cached in pendingValues and hands
 * it to its billingHelper. The purchase branch therefore needs MainActivity to have filled both
 * before the click, and any exception in it ends in the same error toast.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.nativead.NativeAd;

import billing.BillingHelper;
import billing.FlowParams;
import billing.FlowParamsBuilder;
import billing.ProductInfo;
import billing.ProductParams;
import billing.SubscriptionUpdate;

import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.MainActivity;
import com.draviren.imageconverter.activity.SettingsActivity;
import com.google.android.gms.internal.measurement.m4_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.checks.NullChecks;

/**
 * Variants 0-3 open files or folders with the flag off or on, 4 opens settings, and any other
 * value starts the "remove_ads" purchase.
 */
public final class MainButtonClickListener implements View.OnClickListener {
    // Selects which button action is handled by this instance.
    public final int variant;
    /**
     * Target of every action; the default branch also reads its pendingValues map and
     * billingHelper field.
     */
    public final MainActivity activity;

    public MainButtonClickListener(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any variant other than 0 to 4, negative values included, falls to the purchase branch.
        switch (variant) {
            case 0: {
                // Throws before the call if activity is null; each case repeats the same check.
                NullChecks.checkParameter(activity, "this$0");
                activity.openFiles(false);
                return;
            }
            case 1: {
                NullChecks.checkParameter(activity, "this$0");
                activity.openFiles(true);
                return;
            }
            case 2: {
                NullChecks.checkParameter(activity, "this$0");
                activity.openFolder(false);
                return;
            }
            case 3: {
                NullChecks.checkParameter(activity, "this$0");
                activity.openFolder(true);
                return;
            }
            case 4: {
                NullChecks.checkParameter(activity, "this$0");
                // Explicit intent, so SettingsActivity opens on top of the main screen.
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            }
            default: {
                NativeAd interstitialAd6 = MainActivity.nativeAdData;
                NullChecks.checkParameter(activity, "this$0");
                try {
                    // Null until a successful product-details response has cached this id; then
                    // the click does nothing.
                    ProductInfo productDetails = (ProductInfo) activity.pendingValues.get("remove_ads");
                    if (productDetails != null) {
                        m4_2 paramsBuilder = new m4_2();
                        paramsBuilder.s = productDetails;
                        // Without a one-time offer t stays null and the check below throws.
                        if (productDetails.oneTimeOffer() != null) {
                            productDetails.oneTimeOffer().getClass();
                            paramsBuilder.t = productDetails.oneTimeOffer().offerToken;
                        }
                        if ((ProductInfo) paramsBuilder.s == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        // Both checks throw inside the try, so a missing offer shows the error
                        // toast instead of crashing.
                        if ((String) paramsBuilder.t == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                        }
                        // The flow receives a list holding exactly this one product entry.
                        List productParams = CollectionsKt.listOf(new ProductParams(paramsBuilder));
                        FlowParamsBuilder paramsList = new FlowParamsBuilder();
                        SubscriptionUpdate updateParams = new SubscriptionUpdate();
                        // Fixed update values, set the same for every purchase from this button
                        // rather than taken from the product.
                        updateParams.replacementMode = 0;
                        updateParams.prorationMode = 0;
                        updateParams.isDefault = true;
                        paramsList.subscriptionUpdate = updateParams;
                        paramsList.productParamsList = new ArrayList(productParams);
                        FlowParams flowParams = paramsList.build();
                        BillingHelper billingHelper = activity.billingHelper;
                        // An uninitialized client also ends in the catch and the toast.
                        if (billingHelper == null) {
                            NullChecks.throwUninitialized("billingClient");
                            // throwUninitialized always throws, so this line is never reached; it
                            // only ends the branch for the null case.
                            throw null;
                        }
                        // Reached only when the details, the offer token and billingHelper are all
                        // present.
                        billingHelper.launchPurchaseFlow(activity, flowParams);
                    }
                } catch (Exception e) {
                    // Duration 0 is Toast.LENGTH_SHORT; any exception in the branch, including one
                    // from build() or launchPurchaseFlow, shows this same message.
                    Toast.makeText(activity, R.string.unknown_error, 0).show();
                }
                return;
            }
        }
    }
}
