// Stand-in for Play Billing's PurchasesUpdatedListener: new purchases from a billing flow.
package com.android.billingclient.api;

import billing.BillingResult;
import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
