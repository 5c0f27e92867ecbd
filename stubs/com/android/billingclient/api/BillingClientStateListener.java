// Stand-in for Play Billing's BillingClientStateListener: the connection of a billing client.
package com.android.billingclient.api;

import billing.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
