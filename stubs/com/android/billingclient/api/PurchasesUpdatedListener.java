/*
 * Stand-in for the purchase callback of the Google Play Billing Library
 * (com.android.billingclient:billing), which no registry here serves; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
