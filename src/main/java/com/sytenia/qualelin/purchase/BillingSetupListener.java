/*
 * Carries one purchase's details into the Billing connection callbacks. Once the connection is up,
 * it asks Billing to consume the purchase token and hands itself to OrderConsumeListener, which
 * reads these fields to save or remove the order. If setup fails or the connection drops, it sets
 * the service's verifyDone flag instead, so the polling loop in the service's onHandleWork can
 * end.
 */
package com.sytenia.qualelin.purchase;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;

/**
 * class for event handling while the Google Billing service connecting
 */
class BillingSetupListener implements BillingClientStateListener
{
    /**
     * The service whose verifyDone flag, saveOrder and removePurchase these callbacks drive.
     */
    final VerifyJobIntentService service;
    final String purchaseToken;
    final BillingClient billingClient;
    final String orderId;
    final String productId;
    final long purchaseTime;
    final int purchaseState;
    final String languageId;
    final String obfuscatedAccountId;

    BillingSetupListener(VerifyJobIntentService service, String purchaseToken, BillingClient billingClient, String orderId, String productId, long purchaseTime, int purchaseState, String languageId, String obfuscatedAccountId)
    {
        this.service = service;
        this.purchaseToken = purchaseToken;
        this.billingClient = billingClient;
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.languageId = languageId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // The consume will not come, so the service's wait is released.
        service.verifyDone.set(true);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult)
    {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Any setup code other than OK ends the job here without consuming, so the purchase is
        // neither saved nor removed.
        if (responseCode != BillingClient.BillingResponseCode.OK)
        {
            service.verifyDone.set(true);
            return;
        }

        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchaseToken);
        ConsumeParams consumeParams = builder.build();
        // The consume listener reaches the billing client and the order fields through this
        // object, and that listener, not this class, closes the connection.
        billingClient.consumeAsync(consumeParams, new OrderConsumeListener(this));
    }
}
