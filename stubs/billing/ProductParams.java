// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams: the product to buy and its offer.
package billing;

import com.google.android.gms.internal.measurement.m4_2;

public final class ProductParams {
    public final ProductInfo productDetails;
    public final String offerToken;

    public ProductParams(m4_2 builder) {
        productDetails = (ProductInfo) builder.s;
        offerToken = (String) builder.t;
    }
}
