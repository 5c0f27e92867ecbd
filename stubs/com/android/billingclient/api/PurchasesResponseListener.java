// Stand-in for Play Billing's PurchasesResponseListener: the answer of a purchases query.
package com.android.billingclient.api;

import billing.BillingResult;
import java.util.List;

public interface PurchasesResponseListener {
    void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
