/*
 * When billing setup reports response code 0, queries product details for the single in-app
 * product "remove_ads" and then queries the user's in-app purchases, both on the activity's
 * billingHelper. Any other code skips both queries and turns ads on. Each query has paths that
 * never reach the billing client: the client is not ready, a feature or argument check fails, or
 * executeAsync returns null. On each of these the listener gets an error result straight away,
 * with an empty list for product details or the library's empty purchase list. The product details
 * query is always dispatched or answered before the purchases query starts.
 */
package app.callbacks;

import android.text.TextUtils;

import androidx.lifecycle.l0_2;

import com.android.billingclient.api.BillingClientStateListener;
import com.draviren.imageconverter.activity.MainActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.o01;
import com.google.android.gms.internal.measurement.m4_2;

import app.collect.ItemIterator;
import app.collect.ListBase;
import app.collect.SingletonList;
import app.listeners.NativeAdListener;
import app.support.TimeoutCallback;
import billing.BillingHelper;
import billing.BillingResult;
import billing.BillingResults;
import billing.ProductQuery;
import billing.ProductSpec;
import billing.ProductSpecBuilder;
import billing.QueryTask;
import billing.params.ProductQueryBuilder;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.HashSet;

public final class BillingResultHandler implements BillingClientStateListener {

    /**
     * Supplies billingHelper for both queries and setAdsEnabled for the non-zero setup path.
     */
    public final MainActivity activity;

    public BillingResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        int code = billingResult.responseCode;
        MainActivity activity = this.activity;
        // Only code 0 runs the queries; every other code falls through to enabling ads at the end.
        if (code == 0) {
            NativeAd adData = MainActivity.nativeAdData;
            ProductQueryBuilder queryBuilder = new ProductQueryBuilder();
            // Builds the one product spec queried here: id remove_ads, type inapp.
            ProductSpecBuilder b = new ProductSpecBuilder();
            b.productId="remove_ads";
            b.productType="inapp";
            ProductSpec product = new ProductSpec(b);
            int marker = ListBase.initMarker;
            // Wraps the single spec in a one-element list that both the checks and the query
            // builder read.
            SingletonList params = new SingletonList(product);
            if (params.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet productTypes = new HashSet<>();
            o01 items = params.itemIterator();

            // Gathers the distinct product types, leaving out play_pass_subs; with the one inapp
            // spec the set ends with a single entry.
            while (true) {
                ItemIterator iter = (ItemIterator) items;
                if (iter.done) {
                    break;
                }
                ProductSpec next = (ProductSpec) iter.next();
                if (!"play_pass_subs".equals(next.productType)) {
                    productTypes.add(next.productType);
                }
            }

            // A query may mix no product types, for example inapp with subs; such a list is
            // rejected.
            if (productTypes.size()>1) {
                throw new IllegalArgumentException(
                        "All products should be of the same product type.");
            }

            queryBuilder.products=com.google.android.gms.internal
                    .play_billing.e_2.x(
                    params);
            // Built only after products has been assigned on the builder.
            ProductQuery query = new ProductQuery(queryBuilder);
            BillingHelper client = activity.billingHelper;

            // Gets the product details result on every branch below, including the three that
            // answer with an empty list.
            ActivityResultHandler listener = new ActivityResultHandler(
                    activity, 6);

            // Not ready: NOT_CONNECTED goes to the listener at once, and no task is scheduled.
            if (!client.isReady()) {
                m4_2 logger = client.logger;
                BillingResult notConnected = BillingResults.NOT_CONNECTED;
                logger.C(l0_2.D(2, 7, notConnected));
                listener.onProductDetailsResponse(notConnected,
                        new ArrayList<>());
            } else if (!client.productDetailsSupported) {
                com.google.android.gms.internal.play_billing.p_2.e("BillingClient",
                        "Querying product details is not supported.");
                m4_2 logger = client.logger;
                BillingResult notSupported = BillingResults.NOT_SUPPORTED;
                logger.C(
                        l0_2.D(20, 7, notSupported));
                listener.onProductDetailsResponse(notSupported,
                        new ArrayList<>());
            } else if (client.executeAsync(new QueryTask(client, query, listener,
                    3), 30000L, new TimeoutCallback(client, listener, 18),
                    client.callbackHandler()) == null) {
                BillingResult result = client.currentResult();
                client.logger.C(
                        l0_2.D(25, 7, result));
                listener.onProductDetailsResponse(result,
                        new ArrayList<>());
            }

            // Mutable flag, starting true, shared with the purchases listener.
            Ref.BooleanRef flag = new Ref.BooleanRef();
            flag.element=true;

            BillingHelper purchaseClient = activity.billingHelper;

            NativeAdListener purchasesListener =
                    new NativeAdListener(flag, 2, activity);

            // Returning here skips only the purchases query, because the product details query has
            // already been dispatched or answered above.
            if (!purchaseClient.isReady()) {
                m4_2 logger = purchaseClient.logger;
                BillingResult notConnected = BillingResults.NOT_CONNECTED;
                logger.C(l0_2.D(2, 9, notConnected));
                purchasesListener.onPurchasesResponse(notConnected,
                        com.google.android.gms.internal
                                .play_billing.i_2.v);
                return;
            }

            if (TextUtils.isEmpty("inapp")) {
                com.google.android.gms.internal.play_billing.p_2.e("BillingClient",
                        "Please provide a valid product type.");
                m4_2 logger = purchaseClient.logger;
                BillingResult invalidArgument = BillingResults.INVALID_ARGUMENT;
                logger.C(
                        l0_2.D(50, 9, invalidArgument));
                purchasesListener.onPurchasesResponse(invalidArgument,
                        com.google.android.gms.internal
                                .play_billing.i_2.v);
                return;
            }

            // Same scheduling as the details query, with the same timeout; a null return sends the
            // client's current result and the empty purchase list to the listener.
            if (purchaseClient.executeAsync(new QueryTask(purchaseClient, "inapp",
                    purchasesListener, 2), 30000L,
                    new TimeoutCallback(purchaseClient, purchasesListener, 17),
                    purchaseClient.callbackHandler()) == null) {
                BillingResult result = purchaseClient.currentResult();
                purchaseClient.logger.C(
                        l0_2.D(25, 9, result));
                purchasesListener.onPurchasesResponse(result,
                        com.google.android.gms.internal
                                .play_billing.i_2.v);
            }
            return;
        }
        // Reached only for a non-zero setup code, and ads are enabled without any query.
        NativeAd adData = MainActivity.nativeAdData;
        activity.setAdsEnabled(true);
    }

    /** A lost connection changes nothing; the state is queried again on the next start. */
    @Override
    public final void onBillingServiceDisconnected() {
    }
}
