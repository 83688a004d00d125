/*
 * Stand-in for the consume callback of the Google Play Billing Library
 * (com.android.billingclient:billing), which no registry here serves; see BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
