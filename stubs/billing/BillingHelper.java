// Stand-in for Play Billing's BillingClient (its implementation), with the member names the app's
// inlined code uses. It connects at once to a stand-in of the store's billing service that knows
// one in-app product, "remove_ads": no purchase of it is owned and every billing flow ends without
// a purchase. Only a test may set paid, which makes the product owned.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.play_billing.p_2;
import com.google.android.gms.internal.play_billing.s2_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class BillingHelper {
    /** Set by tests only: the store holds a purchase of "remove_ads". */
    public static volatile boolean paid;

    private static final String PRODUCT_ID = "remove_ads";
    private static final String PURCHASE_TOKEN = "remove_ads.purchase";
    private static volatile boolean acknowledged;

    public final Context context;
    public final m4_2 logger = new m4_2();
    public final boolean productDetailsSupported = true;
    /** The store's billing service, read by BuyIntentCallable, which no job runs. */
    public s2_2 billingService;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "billing");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean connected;

    public BillingHelper(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResults.OK));
    }

    public boolean isReady() {
        return connected;
    }

    public Handler callbackHandler() {
        return mainHandler;
    }

    public BillingResult currentResult() {
        return connected ? BillingResults.OK : BillingResults.NOT_CONNECTED;
    }

    /**
     * Runs task on the client's executor; when it has not ended after the timeout, it is cancelled
     * and onTimeout runs on handler. Null when the task could not be scheduled.
     */
    public Future<?> executeAsync(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            p_2.e("BillingClient", "Async task throws exception!");
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    /** Starts the store's purchase screen; the stand-in store ends it at once. */
    public BillingResult launchPurchaseFlow(Activity activity, FlowParams params) {
        if (!connected) {
            purchasesUpdatedListener.onPurchasesUpdated(BillingResults.NOT_CONNECTED, null);
            return BillingResults.NOT_CONNECTED;
        }
        mainHandler.post(() -> {
            if (paid) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResults.OK, ownedPurchases());
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResults.USER_CANCELED, null);
            }
        });
        return BillingResults.OK;
    }

    public BillingResult acknowledgePurchase(AcknowledgeParams params) {
        if (!connected) {
            return BillingResults.NOT_CONNECTED;
        }
        if (params.token == null || params.token.isEmpty()) {
            return BillingResults.INVALID_ARGUMENT;
        }
        if (paid && PURCHASE_TOKEN.equals(params.token)) {
            acknowledged = true;
        }
        return BillingResults.OK;
    }

    /** The store's details of the asked products that it knows. */
    ArrayList<ProductInfo> queryProducts(ProductQuery query) {
        ArrayList<ProductInfo> products = new ArrayList<>();
        for (ProductSpec product : query.products) {
            if (PRODUCT_ID.equals(product.productId) && "inapp".equals(product.productType)) {
                products.add(new ProductInfo(PRODUCT_ID, "inapp", PRODUCT_ID + ".offer"));
            }
        }
        return products;
    }

    /** The store's purchases of this product type that the user owns. */
    List<Purchase> queryPurchases(String productType) {
        return "inapp".equals(productType) ? ownedPurchases() : new ArrayList<>();
    }

    private List<Purchase> ownedPurchases() {
        if (!paid) {
            return new ArrayList<>();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", context.getPackageName());
            json.put("productId", PRODUCT_ID);
            json.put("purchaseState", 0);
            json.put("purchaseToken", PURCHASE_TOKEN);
            json.put("acknowledged", acknowledged);
            return new ArrayList<>(Collections.singletonList(new Purchase(json.toString())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
