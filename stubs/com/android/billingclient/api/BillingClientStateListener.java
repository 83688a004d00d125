/*
 * Stand-in for the connection callback of the Google Play Billing Library
 * (com.android.billingclient:billing), which no registry here serves; see BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
