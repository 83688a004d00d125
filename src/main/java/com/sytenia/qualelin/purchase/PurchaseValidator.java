/*
 * Checks whether the billing inventory holds one of a fixed list of ad-removal SKUs, verifies that
 * purchase with a remote validation URL, consumes it and grants it locally. checkBilling starts
 * the chain: helper setup, two inventory queries, then verifyPurchase on a worker thread, which
 * posts consumePurchase back to the main thread; on success provisionItem stores the item and
 * savePurchaseHistory writes the order to Firebase. Results are reported by local broadcasts
 * carrying a success flag. finish disposes the shared iabHelper field, and the callbacks treat a
 * null helper as a sign the run has already ended.
 */
package com.sytenia.qualelin.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorraria.billing.IabHelper;
import com.lorraria.billing.IabResult;
import com.lorraria.billing.Inventory;
import com.lorraria.billing.Purchase;
import com.lorraria.common.util.Util;
import com.lorraria.language.Language;
import com.lorraria.language.LanguageId;
import com.lorraria.language.LanguageManager;
import com.lorraria.log.LogTag;
import com.lorraria.safety.SafetyLevel;
import com.lorraria.secure.var.limitative.LimitativeString;
import com.lorraria.secure.var.secured.SecureString;
import com.crashlytics.android.Crashlytics;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyCheck;
import com.sytenia.qualelin.data.Pref;
import com.sytenia.qualelin.data.RemoteConfig;
import com.sytenia.qualelin.data.SecurePref;
import com.sytenia.qualelin.firebase.MyFirebaseAnalytics;
import com.sytenia.qualelin.ui.dialog.AlertPurchaseWarningActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PurchaseValidator {
    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    private Context context;
    private IabHelper iabHelper;

    /**
     * License key handed to IabHelper in checkBilling.
     */
    private String in_app_billing_license;
    /**
     * Format pattern for the validation request; its placeholders receive, in order, the SKU and
     * the purchase token.
     */
    private SecureString in_app_billing_validation_url;

    /**
     * Reset to false in checkBilling before the first verifyPurchase call and set to true before
     * the single retry, so a 400, 404 or exception after that ends the run. The flag is shared, so
     * a 400 followed by an exception still counts as the one retry.
     */
    private boolean verifyPurchaseRetry; // only retry once

    public PurchaseValidator(Context context, String in_app_billing_license, String in_app_billing_validation_url) {
        this.context = context;
        this.in_app_billing_license = in_app_billing_license;
        this.in_app_billing_validation_url = new SecureString(in_app_billing_validation_url);
    }

    /**
     * Sends an in-process broadcast with a boolean extra telling receivers whether the purchase
     * was granted; only receivers registered with LocalBroadcastManager in this app get it.
     */
    private void broadcastPurchase(boolean purchased) {
        Intent broadcastIntent = new Intent("galaxy.intent.action.PURCHASE");
        broadcastIntent.putExtra("galaxy.intent.extra.PURCHASE_SUCCEED", purchased);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Consumes a verified purchase; provisionItem runs only after a successful consume. A failed
     * consume, or another async operation already running in the helper, reports failure and ends
     * the run.
     */
    private void consumePurchase(final Purchase purchase) {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // A null helper means finish ran while the consume was pending, so nothing is
                    // provisioned.
                    if (iabHelper == null) {
                        Util.toastLong(context, "Error consuming purchase.");
                        broadcastPurchase(false);
                        finish();
                        return;
                    }
                    if (result.isSuccess()) {
                        provisionItem(purchase);
                    } else {
                        Util.toastLong(context, "Error while consuming: " + result);
                        broadcastPurchase(false);
                        finish();
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e1) {
            broadcastPurchase(false);
            finish();
        }
    }

    /**
     * Lets the helper dispose once its pending work ends, then clears the field; a second call
     * does nothing because of the null check.
     */
    private void finish() {
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
    }

    /**
     * Grants a consumed purchase locally. An order id already present in the stored list counts as
     * already provisioned and is reported as a failure.
     */
    private void provisionItem(Purchase purchase) {
        // save Purchased item
        List<PurchasedItem> purchasedItems = PurchasedItemManager.getPurchasedItems();
        for (PurchasedItem purchasedItem : purchasedItems) {
            if (purchasedItem.getOrderId().equals(purchase.getOrderId())) {
                broadcastPurchase(false);
                finish();
                return;
            }
        }
        // The developer payload serves as a SecurePref key whose value is a language code; a
        // missing or unrecognised code logs a provisioning failure and stops here.
        String languageCode_temp = SecurePref.getString(context, purchase.getDeveloperPayload(), null);
        LanguageId languageId = LanguageId.getLanguageId(languageCode_temp);
        if (TextUtils.isEmpty(languageCode_temp) || languageId == null) {
            MyFirebaseAnalytics.PROVISIONING_FAILED(context, purchase.getOrderId());
            broadcastPurchase(false);
            finish();
            return;
        }

        // Storing the order id with the item lets the duplicate check above catch the same order
        // on a later run.
        PurchasedItem newPurchasedItem = new PurchasedItem(
                purchase.getOrderId(),
                purchase.getSku(),
                languageId);
        PurchasedItemManager.addPurchasedItem(context, newPurchasedItem);

        Language language = LanguageManager.getLanguage(context, languageId);
        // The purchased language becomes the current source language and is added to the history.
        Pref.setSourceLanguage(context, language);
        Pref.addSourceLanguageHistory(context, language);
        // Stores a language-trial value built from an empty string and a time computed as now plus
        // RemoteConfig's trial refresh interval.
        SecurePref.setLanguageTrial(context, new LimitativeString("", System.currentTimeMillis() + RemoteConfig.getTrialRefreshInterval()));

        MyFirebaseAnalytics.PURCHASE(context, purchase.getSku(), languageId);
        Intent intent2 = AlertPurchaseWarningActivity.getIntent(context);
        // NEW_TASK is needed because context need not be an Activity, and starting an activity
        // from a non-Activity context without it throws.
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);

        Util.toastLong(context, context.getString(R.string.toast_purchase_item_saved));
        // Success is broadcast before the history write, so receivers learn of the grant even if
        // that write later fails; finish is left to the write callbacks.
        broadcastPurchase(true);

        // save the user purchase history (async)
        savePurchaseHistory(purchase);
    }

    /**
     * Without an FCM token no order is written and the run just ends.
     */
    private void savePurchaseHistory(final Purchase purchase) {
        String FCMToken = SecurePref.getFCMToken(context);
        if (FCMToken == null) {
            finish();
            return;
        }

        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Firebase keys may not contain '.', so dots in the order id become dashes, e.g. "ab.12"
        // is stored under "ab-12".
        DatabaseReference product_ref = db.child("u_orders").child(purchase.getOrderId().replace('.', '-'));
        final Order order = new Order(
                PurchasedItemManager.ADVERTISING_ID,
                SecurePref.getFCMToken(context),
                purchase.getOrderId(),
                purchase.getSku(),
                purchase.getPurchaseTime(),
                purchase.getPurchaseState());

        // write the order once the node has been read
        product_ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // setValue replaces whatever the node holds; finish runs on both success and
                // failure, so the helper is released either way.
                Task<Void> orderVoidTask = snapshot.getRef().setValue(order);
                orderVoidTask.addOnSuccessListener(new OnSuccessListener<Void>(){

                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }
                });
                orderVoidTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        finish();
                    }
                });
            }

            // If the read is cancelled, for example refused by database rules, nothing is written
            // and the helper is released.
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                finish();
            }
        });
    }

    /**
     * Runs the server check on a new thread because OkHttp's execute blocks until the response
     * arrives; each retry starts another thread.
     */
    private void verifyPurchase(final Purchase purchase) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits two seconds before every request, the retry included.
                SystemClock.sleep(2000);

                String uri = String.format(in_app_billing_validation_url.get(), purchase.getSku(), purchase.getToken());
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(uri)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    // A non-200 HTTP status ends the run with no retry; only the JSON codes 400
                    // and 404 or a thrown exception lead to a retry.
                    if (response.code() != 200) {
                        broadcastPurchase(false);
                        finish();
                        return;
                    }

                    final String resultString = response.body().string();
                    final JSONObject jObject = new JSONObject(resultString);
                    // The outcome is decided by the code field in the JSON body, separately from
                    // the HTTP status.
                    int code = jObject.getInt("code");
                    switch (code) {
                        case 200: {
                            // purchase is valid
                            JSONObject result = jObject.getJSONObject("result");
                            int consumptionState = result.getInt("consumptionState"); // 1: consumed
                            final int purchaseState = result.getInt("purchaseState"); // 1: cancelled
                            String developerPayload = result.getString("developerPayload");

                            // A cancelled or already consumed purchase is not granted again.
                            if (purchaseState == 1/*cancelled*/ || consumptionState == 1/*consumed*/) {
                                broadcastPurchase(false);
                                finish();
                                return;
                            }

                            // Consumption is posted to the main looper so the helper's async call
                            // starts on the main thread, not on this worker thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    consumePurchase(purchase);
                                }
                            });
                            return;
                        }
                        // The first 400 or 404 finds the flag false, sets it and calls
                        // verifyPurchase again; a second one reports failure.
                        case 400:
                        case 404:
                            if (verifyPurchaseRetry) {
                                broadcastPurchase(false);
                                finish();
                            } else {
                                verifyPurchaseRetry = true;
                                verifyPurchase(purchase);
                            }
                            return;
                        // Any other code sets a PURCHASE_FORGERY safety level of 3, logs the event
                        // to analytics and fails the run.
                        default: {
                            // purchase is not valid
                            // possibly hacked
                            SafetyCheck.setLevel(context, new SafetyLevel("PURCHASE_FORGERY", 3));
                            MyFirebaseAnalytics.PURCHASE_FORGERY(context);

                            broadcastPurchase(false);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Network, body and JSON errors, such as a missing key in the result, are
                    // logged to Crashlytics and follow the same single-retry rule as 400 and 404.
                    Crashlytics.logException(new NullPointerException("verifyPurchase error [1.31.03] " + e));
                    if (verifyPurchaseRetry) {
                        broadcastPurchase(false);
                        finish();
                    } else {
                        verifyPurchaseRetry = true;
                        verifyPurchase(purchase);
                    }
                }
            }
        }).start();
    }

    /**
     * Entry point; creates a new helper on every call, replacing the field, and returns at once
     * while setup, the queries and verification continue asynchronously.
     */
    public void checkBilling() {
        iabHelper = new IabHelper(context, in_app_billing_license);
        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    broadcastPurchase(false);
                    finish();
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) {
                    broadcastPurchase(false);
                    finish();
                    return;
                }

                try {
                    // Query which products they have purchased (inventory).
                    // We look at moreSkus, only checking if those are present.
                    final String[] moreSkus = new String[]{
                            "remove_ad_type_300",
                            "remove_ad_type_300_off_20",
                            "remove_ad_type_600",
                            "remove_ad_type_600_off_20",
                            "remove_ad_type_1000",
                            "remove_ad_type_1000_off_20",
                            "remove_ad_type_3000",
                            "remove_ad_type_3000_off_20",
                            "remove_ad_type_24_hours",
                            "remove_ad_type_1_week",
                            "remove_ad_type_1_week_off_20",
                            "remove_ad_type_31_days",
                            "remove_ad_type_31_days_off_20",
                            "remove_ad_type_6_months",
                            "remove_ad_type_6_months_off_20"
                    };

                    // Only the success of this first query is used; its inventory is not read
                    // before the second query starts.
                    iabHelper.queryInventoryAsync(true, Arrays.asList(moreSkus), null, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isSuccess()) {

                                if (iabHelper == null) {
                                    broadcastPurchase(false);
                                    finish();
                                    return;
                                }

                                try {
                                    // Clears the helper's in-progress state so the nested query
                                    // can start from inside the first query's callback.
                                    iabHelper.flagEndAsync();
                                    iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                                        @Override
                                        public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
                                            if (iabHelper == null) {
                                                broadcastPurchase(false);
                                                finish();
                                                return;
                                            }
                                            if (result.isSuccess()) {
                                                // SKUs are checked in array order and only the first
                                                // one found in purchased state 0 is verified; later
                                                // matches are ignored for this run.
                                                for (String sku : moreSkus) {
                                                    final Purchase purchase = inventory.getPurchase(sku);
                                                    if (purchase != null) {
                                                        // PURCHASED_STATE_PURCHASED = 0;
                                                        // PURCHASED_STATE_CANCELED = 1;
                                                        if (purchase.getPurchaseState() == 0) {
                                                            // Resetting the flag gives this verification its own
                                                            // single retry.
                                                            verifyPurchaseRetry = false;
                                                            verifyPurchase(purchase);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }

                                            // if not purchased, report failure
                                            broadcastPurchase(false);
                                            // Also reached when the second query fails.
                                            finish();
                                        }
                                    });
                                } catch (IabHelper.IabAsyncInProgressException e1) {
                                    // The nested query could not start because another async
                                    // operation was running.
                                    broadcastPurchase(false);
                                    finish();
                                }

                            } else {
                                broadcastPurchase(false);
                                finish();
                            }
                        }
                    });

                } catch (IabHelper.IabAsyncInProgressException e1) {
                    // Setup succeeded, but the first query could not start because another async
                    // operation was already running.
                    broadcastPurchase(false);
                    finish();
                }
            }
        }); // end of startSetup()
    }
}
