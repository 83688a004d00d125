/*
 * Finishes a consume request. It closes the billing connection if it is still ready. Then, on
 * response code 0 (OK), it has the service record the order; on any other code it has the service
 * remove the purchase by order id.
 */
package com.sytenia.qualelin.purchase;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class OrderConsumeListener implements ConsumeResponseListener
{
    final BillingSetupListener parent;


    OrderConsumeListener(BillingSetupListener arent)
    {
        parent = arent;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s)
    {
        int code = billingResult.getResponseCode();
        if (parent.billingClient.isReady())
            parent.billingClient.endConnection();

        if (code == 0)
            parent.service.saveOrder(parent.orderId, parent.productId, parent.purchaseTime, parent.purchaseState, parent.languageId, parent.obfuscatedAccountId);
        else
            parent.service.removePurchase(parent.orderId);
    }
}
