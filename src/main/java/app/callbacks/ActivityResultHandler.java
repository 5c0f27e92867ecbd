/*
 * Handles the main screen's activity results and billing callbacks, with each instance bound to
 * one MainActivity. Picker results for variants 0, 2, 3 and the default open ConvertActivity with
 * a mode extra and the chosen data. Variant 1 keeps a granted output folder or asks for one again.
 * Product details are cached in the activity's pendingValues map. Each updated purchase is handled
 * on an IO coroutine, and ads are then turned off.
 */
package app.callbacks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.nativead.NativeAd;

import billing.BillingResult;
import billing.ProductInfo;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.draviren.imageconverter.R;
import com.draviren.imageconverter.activity.ConvertActivity;
import com.draviren.imageconverter.activity.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.CompletableJob;

import app.checks.NullChecks;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult>, PurchasesUpdatedListener, ProductDetailsResponseListener {
    // Selects which activity result is handled by this instance.
    public final int variant;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        NativeAd interstitialAd = MainActivity.nativeAdData;
        NullChecks.checkParameter(activity, "this$0");
        NullChecks.checkParameter(billingResult, "billingResult");
        // Any non-zero response code drops the whole list without caching.
        if (billingResult.responseCode != 0) {
            return;
        }
        // The list must be an ArrayList of ProductInfo, or the cast throws ClassCastException.
        for (ProductInfo productDetail : (ArrayList<ProductInfo>) productDetailsList) {
            HashMap hashMap = activity.pendingValues;
            String productId = productDetail.productId;
            NullChecks.checkExpression(productId, "productDetail.productId");
            // Keyed by product id, so a repeated id keeps the last details seen.
            hashMap.put(productId, productDetail);
        }
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List purchasesList) {
        NativeAd interstitialAd = MainActivity.nativeAdData;
        NullChecks.checkParameter(activity, "this$0");
        NullChecks.checkParameter(billingResult, "billingResult");
        if (billingResult.responseCode != 0) {
            return;
        }
        // A null list is allowed and skips straight to turning ads off.
        if (purchasesList != null) {
            for (Purchase purchase : (List<Purchase>) purchasesList) {
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                // Each purchase gets its own Job on the IO dispatcher, so one failing or cancelled
                // handler does not cancel the others.
                CompletableJob job = JobKt.Job(null);
                dispatcher.getClass();
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.plus(job)), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new PurchaseHandler(activity, purchase, null));
            }
        }
        // Runs for every successful response, even with no purchases, without waiting for the
        // launched handlers.
        activity.setAdsEnabled(false);
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (variant) {
            case 0: {
                NullChecks.checkParameter(activity, "this$0");
                // Only RESULT_OK continues; any other code is dropped silently.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                } else {
                    Intent intent = new Intent(activity, ConvertActivity.class);
                    // Mode MODE_SINGLE_FILE with the single picked URI; the other picker branches
                    // pass modes 1, 2 and 3.
                    intent.putExtra("type", ConvertActivity.MODE_SINGLE_FILE);
                    Intent intent2 = result.getData();
                    NullChecks.checkNotNull(intent2);
                    intent.setData(intent2.getData());
                    activity.startActivity(intent);
                    return;
                }
            }
            case 1: {
                NullChecks.checkParameter(activity, "this$0");
                // Failure covers a cancelled picker, a missing intent and an intent without a URI.
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
                    Toast.makeText(activity, R.string.msg_grant_access_failed, Toast.LENGTH_LONG).show();
                    // Explains the failure with a long toast and reopens the tree picker at a
                    // preset starting folder through permissionLauncher.
                    Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent3.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures/document/primary%3APictures"));
                    activity.permissionLauncher.launch(intent3);
                    return;
                }
                Intent intent4 = result.getData();
                // On success the intent goes to storeOutputFolder, which takes the grant and saves
                // the URI.
                storeOutputFolder(activity, intent4);
                return;
            }
            case 2: {
                NullChecks.checkParameter(activity, "this$0");
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent5 = new Intent(activity, ConvertActivity.class);
                intent5.putExtra("type", 1);
                Intent intent6 = result.getData();
                NullChecks.checkNotNull(intent6);
                // Multiple selection: the picked items travel as ClipData rather than a single
                // data URI.
                intent5.setClipData(intent6.getClipData());
                activity.startActivity(intent5);
                return;
            }
            case 3: {
                NullChecks.checkParameter(activity, "this$0");
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent7 = new Intent(activity, ConvertActivity.class);
                // This branch and the default one differ from variant 0 only in the mode value.
                intent7.putExtra("type", 2);
                Intent intent8 = result.getData();
                NullChecks.checkNotNull(intent8);
                intent7.setData(intent8.getData());
                activity.startActivity(intent7);
                return;
            }
            default: {
                NullChecks.checkParameter(activity, "this$0");
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                Intent intent9 = new Intent(activity, ConvertActivity.class);
                intent9.putExtra("type", 3);
                Intent intent10 = result.getData();
                NullChecks.checkNotNull(intent10);
                intent9.setData(intent10.getData());
                activity.startActivity(intent9);
                return;
            }
        }
    }

    /**
     * Keeps the folder that a picker result names as the output folder: takes a lasting grant on it
     * and stores its URI. Used by the main screen (variant 1) and the settings screen.
     */
    public static void storeOutputFolder(Context activity, Intent intent) {
        ContentResolver contentResolver = activity.getContentResolver();
        NullChecks.checkNotNull(intent);
        Uri data = intent.getData();
        NullChecks.checkNotNull(data);
        // The read and write grants, kept across restarts.
        contentResolver.takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri data2 = intent.getData();
        NullChecks.checkNotNull(data2);
        // The URI is stored as a string under "out_uri" in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("out_uri", data2.toString()).apply();
    }
}
