/*
 * Wraps the Play Billing client as one shared instance that sells ad-removal products and ties
 * each purchase to a chosen language. A lifecycle owner's ON_CREATE builds and connects the
 * client. Once setup reports OK, SKU details are fetched asynchronously into skuDetails, and owned
 * INAPP purchases are posted into purchases. launchPurchase needs skuDetails to already hold the
 * product: it stores the language id in PrefsStore under a random account id and sends that id
 * with the billing flow. handlePurchase later reads the id back from the purchase JSON, records a
 * PurchasedItem and switches the source language. Both LiveData fields are filled with postValue,
 * so observers receive the values on the main thread.
 */
package com.sytenia.qualelin.purchase;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.firebase.AnalyticsLogger;

import app.log.AppLog;
import app.log.LogSource;
import app.util2.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the lifecycle observer, the connection listener for startConnection, the SKU query
 * callback and the purchase update listener, so all four callbacks arrive at this single instance.
 */
public class MyBillingClient implements
        LifecycleObserver,
        BillingClientStateListener,
        SkuDetailsResponseListener,
        PurchasesUpdatedListener
{
    private Application application;

    // java client library for Google Play Billing Library
    private BillingClient billingClient;

    /**
     * Holds the latest purchase list from either queryPurchases or an OK purchase update; an
     * update that carries no list posts null here.
     */
    public MutableLiveData<List<Purchase>> purchases;

    /**
     * SKU details keyed by product id, replaced as a whole on each OK query; it stays null until
     * the first query answers, and until then launchPurchase returns the error code.
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetails;

    /**
     * Declared volatile so the double-checked getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile MyBillingClient instance = null;

    protected LogSource logger = new LogSource(getClass().getName(),getClass().getSimpleName(), Thread.currentThread());

    private MyBillingClient(Application application) {

        skuDetails = new MutableLiveData<>();

        purchases = new MutableLiveData<>();

        this.application = application;
    }

    /**
     * Only the first call's Application is kept; once the instance exists, later arguments are
     * ignored. The second null check inside the lock stops two threads that both passed the first
     * check from each building an instance.
     */
    public static MyBillingClient getInstance(Application application) {
        if(instance == null) { // first check
            synchronized (MyBillingClient.class) {
                if(instance == null) { // second check
                    instance = new MyBillingClient(application);
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // The client is built once and reused across create calls until destroy clears it; the
        // library's builder rejects a build without enablePendingPurchases.
        if(billingClient == null) {
            // init BillingClient
            BillingClient.Builder builder = BillingClient.newBuilder(application);
            builder.setListener(this);
            builder.enablePendingPurchases();
            billingClient = builder.build();
        }

        // This runs on every ON_CREATE, so a dropped connection is retried whenever an owner is
        // created again; the outcome arrives in onBillingSetupFinished.
        if(!billingClient.isReady()){
            // connect BillingClient
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // A client that never became ready is left in place, so the next create reuses it instead
        // of building another.
        if(billingClient == null || !billingClient.isReady()) return;
        // close BillingClient
        billingClient.endConnection();
        // Clearing the field makes isReady false and lets the next create build a fresh client.
        billingClient = null;
    }

    public boolean isReady() {
         return billingClient != null && billingClient.isReady();
    }

    /**
     * Returns a billing response code: either the flow's own code, or 6 when SKU details have not
     * loaded or do not contain this sku.
     */
    public int launchPurchase(Activity activity, String sku, Language language) {
        if(skuDetails.getValue() != null) {
            SkuDetails skuDetail = skuDetails.getValue().get(sku);

            if(skuDetail != null) {
                String randomString = MiscUtils.randomString(32);
                // If the language code is "en", the key is "en_" followed by the random string, so
                // each launch writes its own PrefsStore entry.
                String obfuscatedAccountId = language.code + "_" + randomString;

                // remember the chosen language under the account id sent with the purchase
                PrefsStore.putValue(activity.getApplicationContext(), obfuscatedAccountId, language.id.toString());

                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

                builder.setSkuDetails(skuDetail);

                // This id travels with the purchase and comes back in its original JSON, where
                // handlePurchase uses it to find the stored language id.
                builder.setObfuscatedAccountId(obfuscatedAccountId);

                // Kick off the billing flow.
                return launchBillingFlow(activity, builder.build());
            }
        }

        // BillingResponseCode.ERROR
        return 6;
    }

    /**
     * Expects create to have built the client; it is reached only after SKU details arrived, which
     * needs a connected client.
     */
    private int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();

        AppLog.info(logger, "launchBillingFlow: sku: " + sku);

        billingClient.isReady();

        // Shows the Play purchase screen; the final outcome of the purchase arrives later through
        // onPurchasesUpdated, not in this return value.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);

        int responseCode = billingResult.getResponseCode();

        String debugMessage = billingResult.getDebugMessage();

        AppLog.debug(logger, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);

        return responseCode;
    }

    /**
     * Handles every purchase in the list with no early exit and returns true if at least one was
     * newly provisioned; a null list returns false.
     */
    public boolean handlePurchases(List<Purchase> purchases) {
        if(purchases == null) return false;

        AtomicBoolean changed = new AtomicBoolean(false);

        for(Purchase purchase : purchases) {
            boolean res = handlePurchase(purchase);

            // compareAndSet(false, res) only ever flips false to true, so one success sticks:
            // results false, true, false give true.
            changed.compareAndSet(false, res);
        }

        return changed.get();
    }

    /**
     * Provisions a purchase only in the PURCHASED state, so pending purchases return false and are
     * seen again on a later pass.
     */
    private boolean handlePurchase(Purchase purchase) {
        if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return false;
        }

        String id = "";

        try {
            // the obfuscated account id is the key under which launchPurchase stored the language id

            JSONObject json = new JSONObject(purchase.getOriginalJson());
            // If parsing fails, the stack trace is printed and processing continues with the empty
            // id.
            id = json.getString("obfuscatedAccountId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An order id already held by PurchasedItemManager returns false, so repeated purchase
        // lists never add the same order twice.
        for(PurchasedItem item : PurchasedItemManager.getItems()) {
            if(item.getOrderId().equals(purchase.getOrderId())) {

                return false;
            }
        }

        // Reads back the value launchPurchase stored under this account id and parses it as a
        // LanguageCode, so provisioning depends on that entry having been written on this device.
        String id0 = PrefsStore.getString(application, id,null);
        LanguageCode lan = LanguageCode.parse(id0);

        // Without a readable language, the order id is reported to analytics and nothing is
        // recorded, so a later call sees the purchase again and retries.
        if(TextUtils.isEmpty(id0) || lan == null) {

            AnalyticsLogger.logProvisioningFailed(application, purchase.getOrderId());

            return false;
        }

        // The three-argument constructor derives type, amount and remaining value from the sku.
        PurchasedItem item1 = new PurchasedItem(
                purchase.getOrderId(),
                purchase.getSku(),
                lan
                );

        // Recorded before the language switch so the order-id check above rejects this purchase on
        // any later pass.
        PurchasedItemManager.addItem(application, item1);

        Language language = LanguageRegistry.createLanguage(application, lan);

        // The purchased language becomes the current source language and is also added to its
        // history.
        AppPreferences.setSourceLanguage(application, language);
        AppPreferences.addToSourceHistory(application, language);

        return true;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // A setup that is not OK queries nothing; the queries wait until a later create
        // reconnects.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.

            querySkuDetails();

            // queryPurchases posts its list synchronously, while the SKU query answers later
            // through onSkuDetailsResponse.
            queryPurchases();
        }
    }

    /*
     * Called when the SKU details query has completed
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if(billingResult == null) return;

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // A response that is not OK leaves the previous map untouched.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList == null) {
                // An OK answer with no list posts an empty map, so launchPurchase returns the
                // error code instead of using older details.
                skuDetails.postValue(Collections.emptyMap());
            } else {
                Map<String, SkuDetails> map = new HashMap<>();
                for (SkuDetails item : skuDetailsList) {

                    // Keyed by product id so launchPurchase can look details up by its sku
                    // argument; a repeated sku keeps the last entry.
                    map.put(item.getSku(), item);
                }

                skuDetails.postValue(map);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingResult == null) return;

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Only OK and developer errors are acted on; other codes, such as a user cancel, fall
        // through to the empty default.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null)
                for (Purchase purchase : purchases) {
                }

                // The list is posted unprocessed and may be null; provisioning happens only when
                // handlePurchases is called with it.
                this.purchases.postValue(purchases);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:

                AppLog.error(logger, "onPurchasesUpdated: Developer error " +

                        "means that Google Play does not recognize the configuration. " +

                        "If you are just getting started, make sure you have configured " +

                        "the application correctly in the Google Play Console. " +

                        "The SKU product ID must match and the APK you are using " +

                        "must be signed with release keys.");
                break;
            default:
                break;
        }
    }

    /*
     * Query Google Play Billing for existing purchases
     */
    public void queryPurchases() {
        // Expects create to have built the client; the INAPP purchase query below is synchronous
        // and returns its result directly.
        billingClient.isReady();

        Purchase.PurchasesResult list = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        // get list of all items that the user has purchased.
        List<Purchase> list1 = list.getPurchasesList();

        // Replaces whatever an earlier purchase update posted.
        this.purchases.postValue(list1);
    }

    /*
     * Fetch all in-app SKUs
     */
    public void querySkuDetails() {
        // Fetch the SkuDetails that match the SKUs

        List<String> skuList = new ArrayList<>();

        // Fifteen SKUs are requested; REMOVE_AD_TYPE_TRIAL is not among them, so it never gets SKU
        // details and launchPurchase cannot start a flow for it.
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_300);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_300_OFF_20);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_600);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_600_OFF_20);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_1000);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_1000_OFF_20);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_3000);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_3000_OFF_20);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_24_HOURS);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_1_WEEK);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_1_WEEK_OFF_20);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_31_DAYS);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_31_DAYS_OFF_20);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_6_MONTHS);
        skuList.add(PurchasedItem.REMOVE_AD_TYPE_6_MONTHS_OFF_20);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.INAPP);
        params.setSkusList(skuList);
        SkuDetailsParams params_ = params.build();

        // The params are built before this check, so with no client the query is simply skipped.
        if(billingClient == null) return;

        billingClient.querySkuDetailsAsync(params_, this);
    }

    /**
     * A new connection is attempted only when create runs again and finds the client not ready.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
