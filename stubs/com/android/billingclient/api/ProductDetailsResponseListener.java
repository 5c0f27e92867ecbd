// Stand-in for Play Billing's ProductDetailsResponseListener: the answer of a product details query.
package com.android.billingclient.api;

import billing.BillingResult;
import billing.ProductInfo;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductInfo> productDetails);
}
