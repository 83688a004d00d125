package com.sytenia.qualelin.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import app.log.LogSource;
import app.security.StringCodec;

import com.lorraria.language.LanguageCode;
import com.lorraria.safety.SafetyLevel;
import com.lorraria.secure.var.limitative.LimitativeString;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.SafetyChecker;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a purchase with the validation server, consumes it and records the order.
 */
public class VerifyJobIntentService extends JobIntentService
{
    /**
     * Set on every path that ends verification: the server check, billing setup, the consume
     * result and the database write. onHandleWork polls it so the job does not return while those
     * callbacks are pending.
     */
    AtomicBoolean verifyDone = new AtomicBoolean(false);

    public VerifyJobIntentService()
    {
    }

    public static void enqueue(LogSource logger, Context context, Intent work)
    {

        // 1000 is the job id; JobIntentService expects the same id for every enqueue of this
        // service class.
        enqueueWork(context, VerifyJobIntentService.class, 1000, work);
    }


    /**
     * Matches on order id despite the callee's name; every stored item with this order id is
     * dropped.
     */
    final void removePurchase(String orderId)
    {
        PurchasedItemManager.removeBySku(getApplicationContext(), orderId);
    }

    /**
     * Runs after a successful consume. Without an FCM token the order is not recorded, and the
     * wait is released at once.
     */
    final void saveOrder(String orderId, String sku, long purchaseTime, int purchaseState, String langId, String obfuscatedId)
    {
        String token = PrefsStore.getFcmToken(getApplicationContext());
        if (token == null)
        {
            verifyDone.set(true);
            return;
        }

        // Replaces the stored language trial with one that expires one refresh interval from now.
        PrefsStore.setLanguageTrial(getApplicationContext(), new LimitativeString("", System.currentTimeMillis() + RemoteConfig.getTrialRefreshInterval() * 86400000L));
        PrefsStore.removeValue(getApplicationContext(), obfuscatedId);

        LanguageCode languageCode = LanguageCode.fromId(langId);
        AnalyticsLogger.logPurchase(getApplicationContext(), sku, languageCode);

        // Realtime Database keys cannot contain '.', so the dots in the order id become '-'.
        Query orderRef = FirebaseDatabase.getInstance().getReference().child("u_orders").child(orderId.replace('.', '-'));
        Order order = new Order(PurchasedItemManager.advertisingId, token, orderId, sku, purchaseTime, purchaseState);
        // The read only supplies the node's reference. The order is written over whatever is
        // there, and either outcome of the write releases the wait.
        orderRef.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                // A cancelled read still releases the waiting worker; no order is written.
                verifyDone.set(true);
            }


            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                Task<Void> task = dataSnapshot.getRef().setValue(order);
                task.addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        verifyDone.set(true);
                    }
                });

                task.addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(@NonNull Exception e)
                    {
                        verifyDone.set(true);
                    }
                });
            }
        });
    }


    private void verifyWithServer(@NonNull String orderId, @NonNull String sku, @NonNull String purchaseToken, @NonNull String obfuscatedId)
    {
        // Runs on the job's worker thread, so this sleep and the blocking call below delay only
        // this job.
        SystemClock.sleep(2000);

        // The decoded resource is a format string filled with the sku, then the purchase token, in
        // that order.
        String url = String.format(StringCodec.decode(getString(R.string.in_app_billing_validation_url)), sku, purchaseToken);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();


        try
        {
            Response response = client.newCall(request).execute();
            // Only HTTP 200 is examined. The body carries its own "code", which decides the
            // outcome.
            if (response.code() == 200)
            {
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);

                int code = jsonObject.getInt("code");
                if (code == 200)
                {
                    JSONObject result = jsonObject.getJSONObject("result");
                    int consumptionState = result.getInt("consumptionState");
                    int purchaseState = result.getInt("purchaseState");
                    // purchaseTimeMillis arrives as a string. A non-numeric value throws and ends
                    // in the catch below.
                    long purchaseTimeMillis = Long.parseLong(result.getString("purchaseTimeMillis"));
                    String userId = result.getString("obfuscatedExternalAccountId");
                    String langId = PrefsStore.getString(getApplicationContext(), obfuscatedId, null);

                    if (purchaseState == 0)     // 0 - purchased
                    {
                        // Only an unconsumed purchase whose account id matches the intent's goes
                        // on. The return skips the verifyDone set below, because the billing
                        // callbacks set it later.
                        if (consumptionState == 0 && obfuscatedId.equals(userId) && langId != null)    // not-consumed
                        {
                            connectBilling(purchaseToken, orderId, sku, purchaseTimeMillis, purchaseState, langId, obfuscatedId);
                            return;
                        }
                    }
                    else if (purchaseState == 1)   // 1 - purchase canceled
                        removePurchase(orderId);
                }
                else if (code == 400 || code == 404)
                {
                    // A 400 or 404 from the server is treated as a forged purchase: the safety
                    // level is raised and the stored item is dropped.
                    SafetyChecker.updateLevel(getApplicationContext(), new SafetyLevel("PURCHASE_FORGERY", 3));
                    AnalyticsLogger.logPurchaseForgery(getApplicationContext());
                    removePurchase(orderId);
                }
            }
        }
        catch (Exception e)
        {
            // Network, JSON and parse failures are reported. The code then falls through to
            // release the wait, and the stored item is kept.
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("verifyPurchase error [1.41.01] " + e));
        }

        // Reached on every path except the hand-off to billing, including purchase states other
        // than 0 and 1.
        verifyDone.set(true);
    }


    public void connectBilling(String purchaseToken, String orderId, String sku, long purchaseTime, int purchaseState, String langId, String obfuscatedId)
    {
        BillingClient.Builder builder = BillingClient.newBuilder(getApplicationContext());
        builder.enablePendingPurchases();
        // The listener is empty because this client only consumes one known token and does not
        // watch for new purchases.
        builder.setListener(new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list)
            {
            }
        });

        BillingClient billingClient = builder.build();

        // The setup listener carries every value needed for the consume and for the later
        // saveOrder.
        BillingSetupListener bsl = new BillingSetupListener(VerifyJobIntentService.this, purchaseToken, billingClient, orderId, sku, purchaseTime, purchaseState, langId, obfuscatedId);
        billingClient.startConnection(bsl);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onHandleWork(Intent intent)
    {
        // Any other action returns at once without waiting.
        if ("galaxy.intent.action.ACTION_VERIFY_PURCHASE".equals(intent.getAction()))
        {
            String json = intent.getStringExtra("galaxy.intent.extra.EXTRA_STRING_PURCHASE");
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                String orderId = jsonObject.getString("orderId");
                String sku = jsonObject.getString("productId");
                String purchaseToken = jsonObject.getString("purchaseToken");
                String obfuscatedAccountId = jsonObject.getString("obfuscatedAccountId");

                verifyWithServer(orderId, sku, purchaseToken, obfuscatedAccountId);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The work ends when onHandleWork returns, so it blocks here until a callback or
            // verifyWithServer sets verifyDone.
            while (!verifyDone.get())    // wait until verification finishes
                SystemClock.sleep(100);
            SystemClock.sleep(5000);
        }
    }

}
