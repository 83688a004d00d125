/*
 * Stand-in for the SKU details callback of the Google Play Billing Library
 * (com.android.billingclient:billing), which no registry here serves; see BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
