// Stand-in for a Play Billing internal: answers a query that timed out (kind 18: product details,
// 17: purchases) with SERVICE_TIMEOUT and no items.
package app.support;

import billing.BillingHelper;
import billing.BillingResults;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;

public final class TimeoutCallback implements Runnable {
    private final BillingHelper client;
    private final Object listener;
    private final int kind;

    public TimeoutCallback(BillingHelper client, Object listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 18) {
            ((ProductDetailsResponseListener) listener).onProductDetailsResponse(BillingResults.SERVICE_TIMEOUT, new ArrayList<>());
        } else {
            ((PurchasesResponseListener) listener).onPurchasesResponse(BillingResults.SERVICE_TIMEOUT, new ArrayList<>());
        }
    }
}
