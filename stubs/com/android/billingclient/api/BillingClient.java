/*
 * Stand-in for the Google Play Billing Library 3.x (com.android.billingclient:billing), which no
 * registry here serves. There is no Play Store: it answers as for an account that has paid
 * nothing. It owns no purchases, lists the SKUs it is asked for at a made-up price of 1.00, and a
 * billing flow stays open without completing a purchase. Only a test's own call to setPurchased
 * makes a purchase. Callbacks come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> flowClients = new ArrayList<>();
    private static final List<BillingFlowParams> openFlows = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    /** Opens the flow and leaves it open: nothing is bought until a test calls setPurchased. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        synchronized (BillingClient.class) {
            flowClients.add(this);
            openFlows.add(params);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, 1000000));
        }
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(code, "");
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * For tests only: the account buys {@code sku}. The purchase is owned from now on, and if a
     * billing flow for that SKU is open it ends with this purchase, carrying the flow's
     * obfuscated account id, reported to the client that opened it.
     */
    public static Purchase setPurchased(String sku) throws JSONException {
        Random random = new Random();
        JSONObject json = new JSONObject()
                .put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        BillingClient client = null;
        synchronized (BillingClient.class) {
            for (int i = 0; i < openFlows.size(); i++) {
                if (sku.equals(openFlows.get(i).getSku())) {
                    json.put("obfuscatedAccountId", openFlows.get(i).obfuscatedAccountId);
                    client = flowClients.remove(i);
                    openFlows.remove(i);
                    break;
                }
            }
            Purchase purchase = new Purchase(json.toString());
            owned.add(purchase);
            if (client != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                PurchasesUpdatedListener updatedListener = client.listener;
                post(() -> updatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
            }
            return purchase;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
