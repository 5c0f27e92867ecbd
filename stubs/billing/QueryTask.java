// Stand-in for a Play Billing internal: a query run on the client's executor, answered on its
// callback handler (kind 3: product details of a ProductQuery, 2: purchases of a product type).
package billing;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class QueryTask implements Callable<Void> {
    private final BillingHelper client;
    private final Object query;
    private final Object listener;
    private final int kind;

    public QueryTask(BillingHelper client, Object query, Object listener, int kind) {
        this.client = client;
        this.query = query;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Void call() throws Exception {
        if (kind == 3) {
            ArrayList<ProductInfo> products = client.queryProducts((ProductQuery) query);
            client.callbackHandler().post(() ->
                    ((ProductDetailsResponseListener) listener).onProductDetailsResponse(BillingResults.OK, products));
        } else {
            List<Purchase> purchases = client.queryPurchases((String) query);
            client.callbackHandler().post(() ->
                    ((PurchasesResponseListener) listener).onPurchasesResponse(BillingResults.OK, purchases));
        }
        return null;
    }
}
