/*
 * Lets the user pick a source language and either buy one of the ad-removal goods for it through
 * in-app billing or take a trial, then records the result and hands control back to the
 * translation service. onCreate reads the intent extras and may jump straight to the goods panel
 * for a language. It then fills the language list, starts billing setup and runs a delayed device
 * check on a worker thread. Billing setup fills in prices and then passes any owned, unconsumed
 * purchase to consumePurchase. A paid purchase saves an encrypted payload record before the
 * billing flow starts, and consumption provisions a language only when a stored record decrypts to
 * match the purchase's payload. The list and the goods panel swap by cross-fade, and the back key
 * steps from the goods back to the list before the screen closes.
 */
package com.qualelin.common.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.common.R;
import com.qualelin.common.TranslateService;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.billing.IabHelper;
import com.qualelin.common.billing.IabResult;
import com.qualelin.common.billing.Inventory;
import com.qualelin.common.billing.Purchase;
import com.qualelin.common.billing.SkuDetails;
import com.qualelin.common.c.Strings;
import com.qualelin.common.data.LimitativeString;
import com.qualelin.common.data.RI;
import com.qualelin.common.data.SecureData;
import com.qualelin.common.data.SecureFile;
import com.qualelin.common.databinding.ActivityPurchaseBinding;
import com.qualelin.common.firebase.MyFirebaseAnalytics;
import com.qualelin.common.firebase.MyFirebaseDatabase;
import com.qualelin.common.log.Log;
import com.qualelin.common.ocr.TextDetectMode;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.purchase.PurchaseItemManager;
import com.qualelin.common.translation.LanguageManager;
import com.qualelin.common.translation.TranslationEngine;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.qualelin.common.ui.settings.SettingsActivity;
import com.qualelin.common.util.AESCrypto;
import com.qualelin.common.util.StringUtil;
import com.qualelin.common.util.Util;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.scottyab.rootbeer.RootBeer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PurchaseActivity extends ServiceActivity
{
    /**
     * Static so that other screens can call isRunning. It is set in onResume and cleared in
     * onPause, so it is true only while an instance of this screen is in the foreground.
     */
    private static boolean running = false;
    private ActivityPurchaseBinding binding;
    /**
     * Engine used to build language codes and to look up Language objects across this screen. It
     * stays GOOGLE here, while onCreate resolves the intent's language with the engine from
     * RI.getTransEngine instead.
     */
    private TranslationEngine translationEngine = TranslationEngine.GOOGLE;
    /**
     * Billing helper. It is null before initBilling runs and after releaseBilling, and several
     * billing callbacks check for null so they stop working once the helper has been released.
     */
    private IabHelper iabHelper;
    /**
     * Validity span for trial records, in milliseconds: 1000 × 60 × 60 × 24 × 14 = 1,209,600,000,
     * which is 14 days. initGoods replaces it with the remote config value each time the goods
     * panel is shown.
     */
    private long trial_refresh_interval = 1000L * 60L * 60L * 24L * 14L;
    /**
     * Set only after billing setup succeeds. While it is false, purchase() refuses paid goods and
     * shows a dialog that closes the screen.
     */
    private boolean purchase_available = false;
    /**
     * Read from the REPURCHASE extra. When true, the '_off_20' SKUs are bought and their prices
     * are shown next to struck-through regular prices. The trial item is also kept hidden.
     */
    private boolean repurchase;
    /**
     * Receives the result of launchPurchaseFlow. Successful purchases and already-owned items go
     * to consumePurchase, a cancellation shows a toast, and any other failure shows a dialog that
     * closes the screen.
     */
    private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(logTag, "onIabPurchaseFinished : " + result + ", purchase: " + purchase);

            // Stops all handling once the activity is finishing, so no dialog or consumption
            // starts on a screen that is closing.
            if (isFinishing())
            {
                return;
            }

            if (result.isSuccess() == false)
            {
                if (result.getResponse() == 7)  // existed Item purchase
                {
                    // An item that is already owned is also consumed, so it goes through the same
                    // provisioning path as a fresh purchase.
                    consumePurchase(purchase);
                } else if (result.getResponse() == -1005)  // cancel purchase
                {
                    setProgressVisibility(false);
                    Util.toastLong(getApplicationContext(), getString(R.string.toast_purchase_canceled));
                } else
                {
                    setProgressVisibility(false);
                    showFinishDialog(getString(R.string.alert_msg_purchase_problem_1));
                }
            } else
            {
                consumePurchase(purchase);
            }
        }
    };

    public static Intent getIntent(Context context)
    {
        Intent intent = new Intent(context, PurchaseActivity.class);
        return intent;
    }

    /**
     * Adds the language code that onCreate uses to open the goods panel for that language
     * directly. The value 'auto' makes onCreate close the screen at once.
     */
    public static Intent getIntent(Context context, String languageCode)
    {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", languageCode);
        return intent;
    }

    /**
     * Also sets the repurchase flag, which switches the goods to their discounted SKUs and hides
     * the trial item.
     */
    public static Intent getIntent(Context context, String languageCode, boolean repurchase)
    {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", languageCode);
        intent.putExtra("galaxy.intent.extra.REPURCHASE", repurchase);
        return intent;
    }

    public static boolean isRunning()
    {
        return running;
    }

    /**
     * The binding is created first because displayGoods, loadLangs and every callback below reach
     * views through it. setActivity hands this activity to the data-bound layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(logTag, "#### onCreate() ####");
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase);
        binding.setActivity(this);

        // This engine is used only to resolve the intent's language code. The rest of the screen
        // uses the translationEngine field.
        TranslationEngine transEngine = RI.getTransEngine(getApplicationContext());

        repurchase = getIntent().getBooleanExtra("galaxy.intent.extra.REPURCHASE", false);
        Log.i(logTag, "repurchase : " + repurchase);

        String languageCode = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");
        Log.i(logTag, "languageCode : " + languageCode);

        // A code of 'auto' closes the screen immediately, before the list, billing or the device
        // check are started.
        if ("auto".equals(languageCode))
        {
            finish();
            return;
        }

        // Without a code the screen starts on the language list. With a code that resolves, it
        // cross-fades to the goods for that language. A code that does not resolve is only logged
        // to Crashlytics, and the list stays in view.
        if (languageCode != null)
        {
            Language sourceLanguage = LanguageManager.getLanguage(getApplicationContext(), transEngine, languageCode);

            if (sourceLanguage == null)
            {
                Crashlytics.log("PurchaseActivity getLanguage null with languageCode " + languageCode);
            } else
            {
                displayGoods(sourceLanguage);
            }
        }

        // loadLangs runs even when the goods panel is shown, because pressing back from the goods
        // returns to this list.
        loadLangs();
        initBilling();

        safetyCheck();
    }

    /**
     * Runs on a new thread after a one-second pause. It closes the screen when any RootBeer check
     * reports root, when no stored safety-check result exists, or when that result's 'passed'
     * field is false. The || chain stops at the first check that reports true. If the stored
     * result is not valid JSON or has no 'passed' field, the exception is only logged and the
     * screen stays open.
     */
    private void safetyCheck()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SystemClock.sleep(1000L);

                // Skips every check if the screen was closed during the pause.
                if (isFinishing())
                {
                    return;
                }

                Log.i(logTag, "#### safetyCheck() ####");

                RootBeer rootBeer = new RootBeer(getApplicationContext());
                rootBeer.setLogging(false);

                boolean isRooted = rootBeer.detectRootManagementApps() || rootBeer.detectPotentiallyDangerousApps() ||
                        rootBeer.detectTestKeys() || rootBeer.checkForBusyBoxBinary() || rootBeer.checkForSuBinary() ||
                        rootBeer.checkSuExists() || rootBeer.checkForRWPaths() || rootBeer.checkForDangerousProps() ||
                        rootBeer.checkForRootNative() || rootBeer.detectRootCloakingApps() || rootBeer.checkForMagiskBinary();

                if (isRooted)
                {
                    finish();
                } else
                {
                    String safetyCheckResult = SecureData.getSafetyCheckResult(getApplicationContext());

                    if (safetyCheckResult != null)
                    {
                        try
                        {
                            JSONObject safetyCheckResultJson = new JSONObject(safetyCheckResult);

                            Log.d(logTag, "safetyCheckResult: " + safetyCheckResultJson);

                            boolean passed = safetyCheckResultJson.getBoolean("passed");

                            Log.d(logTag, "passed: " + passed);

                            if (passed == false)
                            {
                                finish();
                            }
                        } catch (Exception e)
                        {
                            Log.printStackTrace(e);
                        }
                    } else
                    {
                        finish();
                    }
                }
            }
        }).start();
    }

    /**
     * Shows or hides the progress overlay. Passing false uses GONE, so the overlay takes up no
     * layout space.
     */
    private void setProgressVisibility(boolean visibility)
    {
        binding.progress.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 4000 is the one that purchase() passes to launchPurchaseFlow. The billing
     * helper gets the result first. If the helper is null or does not handle the result, the
     * overlay is hidden and a dialog reports a purchase problem and offers to close. If the helper
     * handles it, the overlay stays up until a later step hides it or closes the screen.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(logTag, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 4000:  // purchase flow
                setProgressVisibility(true);
                if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data))
                {
                    // handled by the billing helper
                } else
                {
                    setProgressVisibility(false);
                    showFinishDialog(getString(R.string.alert_msg_purchase_problem_1));
                }
                break;
        }
    }

    /**
     * On Android M and later, if either storage permission is missing, both are requested with
     * request code 1000 and the method returns early. In that case the file test and the list
     * refresh below do not run. They run only on a resume where both permissions are already
     * granted, such as the one that follows the user's answer.
     */
    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        if (Util.hasM())
        {
            String[] PERMISSIONS =
                    {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = PERMISSIONS;

                requestPermissions(permissions, 1000);
                return;
            } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = PERMISSIONS;

                requestPermissions(permissions, 1000);
                return;
            }
        }

        // SecureFile.test runs off the main thread. When it returns false, a non-cancelable dialog
        // is posted to the UI thread, and its OK button closes the screen.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (SecureFile.test(getApplicationContext()) == false)
                {
                    if (isFinishing())
                    {
                        return;
                    }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new AlertDialog.Builder(PurchaseActivity.this, R.style.AlertDialog)
                                    .setMessage("The purchase is not supported for security reasons.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();

                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    });
                }
            }
        }).start();

        // Forces every visible language row to rebind on each resume that gets past the permission
        // check.
        binding.rvLangs.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sends STOP_SERVICE as a local broadcast each time the screen comes to the front.
     * onCancelClick, purchaseWarning and the trial path start TranslateService again when the
     * screen is left.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Intent intent = new Intent("galaxy.intent.action.STOP_SERVICE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        running = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Log.i(logTag, "#### onPause() ####");

        running = false;
    }

    /**
     * The back key is consumed here and routed to onCancelClick, so back never closes the screen
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i(logTag, "#### onKeyDown(" + keyCode + ") ####");

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onCancelClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases billing before the superclass teardown, so pending helper callbacks find a null
     * helper and stop.
     */
    @Override
    public void onDestroy()
    {
        releaseBilling();

        super.onDestroy();
    }

    /**
     * Works as a two-level back. From the goods panel it returns to the language list. From the
     * list it starts TranslateService and finishes. When the settings screen is running, the
     * service intent carries the English code and LINE detection mode; otherwise it carries no
     * extras.
     */
    public void onCancelClick()
    {
        Log.i(logTag, "#### onCancelClick() ####");

        if (binding.svGoods.getVisibility() == View.VISIBLE)
        {
            displayLangs();
        } else
        {
            final Intent intent = new Intent(getApplicationContext(), TranslateService.class);

            if (SettingsActivity.isRunning())
            {
                intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageManager.getLanguageCode(translationEngine, LanguageId.ENGLISH));
                intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.LINE);
            }

            ContextCompat.startForegroundService(getApplicationContext(), intent);

            finish();
        }
    }

    /**
     * Called after a paid purchase has been provisioned. It starts TranslateService with English
     * and PARAGRAPH mode, then shows a warning dialog. The dialog's yes button sends a local
     * SETTINGS_SET_SOURCE_LANG broadcast with INDICATE_ITEM set, then closes the screen. The
     * dialog is cancelable, so dismissing it without pressing yes leaves the screen open. The
     * progress overlay is hidden last.
     */
    private void purchaseWarning()
    {
        final Intent intent = new Intent(getApplicationContext(), TranslateService.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageManager.getLanguageCode(translationEngine, LanguageId.ENGLISH));
        intent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.PARAGRAPH);

        ContextCompat.startForegroundService(getApplicationContext(), intent);

        View view = getLayoutInflater().inflate(R.layout.dialog_purchase_warning, null);

        AlertDialog alertDialog = new AlertDialog.Builder(PurchaseActivity.this, R.style.AlertDialog)
                .setView(view)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        Intent intent = new Intent("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
                        // The code comes from RI.getSourceLanguage. On the consumePurchase path,
                        // RI.setSourceLanguage was called with the purchased language just before
                        // this dialog opened.
                        intent.putExtra("galaxy.intent.extra.LANG_CODE", RI.getSourceLanguage(getApplicationContext()).code);
                        intent.putExtra("galaxy.intent.extra.INDICATE_ITEM", true);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        finish();
                    }
                }).setCancelable(true)
                .create();

        alertDialog.show();

        setProgressVisibility(false);
    }

    /**
     * Consumes a purchase and, on success, provisions the language bound to it. A purchase whose
     * order id is already recorded in PurchaseItemManager just finishes the screen. Otherwise a
     * worker thread walks the stored payload records, decrypting each one with the purchase's
     * developer payload as the key. The first record whose text before '-' equals that payload
     * gives the language id after '-'. If no record matches, nothing is provisioned and the screen
     * stays as it is.
     */
    private void consumePurchase(Purchase purchase)
    {
        try
        {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
            {
                @Override
                public void onConsumeFinished(final Purchase purchase, IabResult result)
                {
                    Log.d(logTag, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    Util.toastLong(getApplicationContext(), "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    // if sale was not initialized or disposed
                    if (iabHelper == null)
                    {
                        Util.toastLong(getApplicationContext(), "Error consuming purchase.");
                        finish();
                        return;
                    }

                    if (result.isSuccess())
                    {
                        Log.d(logTag, "Consumption successful. Provisioning.");

                        // Duplicate guard: an order that is already recorded is not provisioned a
                        // second time; the screen simply closes.
                        for (PurchaseItem item : PurchaseItemManager.getPurchaseItems())
                        {
                            if (item.getOrderId().equals(purchase.getOrderId()))
                            {
                                finish();
                                return;
                            }
                        }

                        final String developerPayload = purchase.getDeveloperPayload();

                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reads the pending records saved by purchase(). Each entry is the
                                // AES text of '<key>-<language id>', encrypted with that same key.
                                ArrayList<String> developerPayloadValidations = SecureData.getDeveloperPayloadValidations(getApplicationContext());

                                Iterator<String> iterator = developerPayloadValidations.iterator();
                                while (iterator.hasNext())
                                {
                                    String developerPayloadValidation = iterator.next();

                                    try
                                    {
                                        // A record that does not decrypt, split or compare equal
                                        // to this payload is skipped. Any exception is logged and
                                        // the loop moves on to the next record.
                                        String decAES = AESCrypto.decAES(developerPayloadValidation, developerPayload);

                                        // For the key 1234567887654321, the decrypted text is
                                        // '1234567887654321-<language id>'. split[0] then holds
                                        // the key and split[1] holds the language id.
                                        String[] split = decAES.split("-");
                                        final String randomKey = split[0];
                                        final String language = split[1];

                                        if (randomKey.equals(developerPayload))
                                        {
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    Log.d(logTag, "purchase.getDeveloperPayload() : " + language);

                                                    LanguageId languageId = LanguageId.getLanguageId(language);
                                                    Log.d(logTag, "purchased languageId : " + languageId);

                                                    // Records the order with its SKU and language. This
                                                    // lets loadLangs drop the language from the list,
                                                    // and a later consume of the same order finishes
                                                    // without provisioning again.
                                                    PurchaseItem purchaseItem = new PurchaseItem(purchase.getOrderId(), purchase.getSku(), languageId);
                                                    Log.d(logTag, "purchaseItem : " + purchaseItem);
                                                    PurchaseItemManager.addPurchaseItem(getApplicationContext(), purchaseItem);

                                                    // Passes the purchased language to
                                                    // RI.setSourceLanguage and
                                                    // RI.addSourceLanguageHistory. purchaseWarning,
                                                    // called at the end of this runnable, reads it back
                                                    // through RI.getSourceLanguage.
                                                    Language purchasedLanguage = LanguageManager.getLanguage(getApplicationContext(), translationEngine, languageId);
                                                    RI.setSourceLanguage(getApplicationContext(), purchasedLanguage);
                                                    RI.addSourceLanguageHistory(getApplicationContext(), purchasedLanguage);

                                                    Intent intent = new Intent("galaxy.intent.action.SETTINGS_PURCHASE");
                                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                                    // Writes an empty trial record that stays valid for
                                                    // trial_refresh_interval from now. displayGoods
                                                    // offers the trial item only while a stored record
                                                    // has an empty value and the screen is not in
                                                    // repurchase mode.
                                                    SecureData.setLanguageTrial(getApplicationContext(), new LimitativeString("", System.currentTimeMillis() + trial_refresh_interval));

                                                    MyFirebaseAnalytics.PURCHASE(getApplicationContext(), purchase.getSku(), languageId);

                                                    Util.toastLong(getApplicationContext(), getString(R.string.toast_purchase_item_saved));

                                                    purchaseWarning();
                                                }
                                            });

                                            // The matched record is removed through the iterator
                                            // and the list is saved, so each record provisions at
                                            // most one purchase. The break ends the scan at the
                                            // first match.
                                            iterator.remove();

                                            SecureData.setDeveloperPayloadValidations(getApplicationContext(), developerPayloadValidations);

                                            break;
                                        }

                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        Log.e(logTag, "Error while consuming: " + e);
                                    }
                                }
                            }
                        }).start();
                    } else
                    {
                        // A failed consumption is logged and shown in a toast, and the screen
                        // closes without provisioning anything.
                        Log.e(logTag, "Error while consuming: " + result);
                        Util.toastLong(getApplicationContext(), "Error while consuming: " + result);
                        finish();
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e)
        {
            Log.e(logTag, "Error consuming purchase. Another async operation in progress.");
            Util.toastLong(getApplicationContext(), "Error consuming purchase. Another async operation in progress.");
            finish();
        }
    }

    /**
     * Creates the billing helper once and starts its asynchronous setup. On success it sets
     * purchase_available and queries details for the thirteen paid SKUs so that initPrice can fill
     * in the prices. It then queries owned purchases and consumes the first unconsumed one it
     * finds. If setup fails, the failure is only logged, purchase_available stays false and the
     * paid items show the retry dialog.
     */
    private void initBilling()
    {
        if (iabHelper != null)
        {
            return;
        }

        Log.d(logTag, "Creating IAB helper.");
        // The helper is built with the license string resource, read through Strings.get.
        iabHelper = new IabHelper(this, Strings.get(getApplicationContext(), R.string.in_app_billing_license));

        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(logTag, "Starting setup.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                Log.d(logTag, "iabHelper Setup finished. " + result.isSuccess());

                if (!result.isSuccess())
                {
                    // there was a problem.
                    Log.d(logTag, "Problem setting up in-app billing: " + result);
                    return;
                }

                // have we been disposed of in the meantime? if so, quit.
                if (iabHelper == null) return;

                purchase_available = true;

                try
                {
                    // The trial SKU is not in this list because it never goes through billing;
                    // purchase() handles it locally.
                    String[] skuArray =
                            {
                                    "remove_ad_type_300",
                                    "remove_ad_type_300_off_20",
                                    "remove_ad_type_600",
                                    "remove_ad_type_600_off_20",
                                    "remove_ad_type_1000",
                                    "remove_ad_type_1000_off_20",
                                    "remove_ad_type_24_hours",
                                    "remove_ad_type_1_week",
                                    "remove_ad_type_1_week_off_20",
                                    "remove_ad_type_31_days",
                                    "remove_ad_type_31_days_off_20",
                                    "remove_ad_type_6_months",
                                    "remove_ad_type_6_months_off_20",
                            };

                    // The first argument asks for SKU details along with owned items. The null
                    // stands for the subscription SKU list, so only these one-time SKUs are
                    // queried.
                    iabHelper.queryInventoryAsync(true, Arrays.asList(skuArray), null, new IabHelper.QueryInventoryFinishedListener()
                    {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                        {
                            Log.d(logTag, "result.isSuccess() : " + result.isSuccess());

                            if (isFinishing())
                            {
                                return;
                            }

                            // Prices are filled in only when the query succeeds. Otherwise the
                            // price views keep the text they were laid out with.
                            if (result.isSuccess() && inventory != null)
                            {
                                initPrice(inventory);
                            }

                            // have we been disposed of in the meantime? if so, quit.
                            if (iabHelper == null) return;

                            try
                            {
                                // Clears the helper's in-progress flag so that the nested query
                                // below can start from inside this callback.
                                iabHelper.flagEndAsync();

                                // query owned purchases that are still unconsumed
                                iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
                                {
                                    @Override
                                    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                                    {
                                        Log.d(logTag, "Query inventory finished.");

                                        // have we been disposed of in the meantime? if so, quit.
                                        if (iabHelper == null) return;

                                        if (result.isSuccess())
                                        {
                                            Log.d(logTag, "Query inventory was successful.");

                                            // Owned SKUs are checked in a fixed order and the
                                            // first one found is kept. At most one owned purchase
                                            // is consumed per setup; any others stay owned until a
                                            // later run.
                                            Purchase purchase = inventory.getPurchase("remove_ad_type_300");

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_300_off_20");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_600");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_600_off_20");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_1000");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_1000_off_20");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_24_hours");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_1_week");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_1_week_off_20");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_31_days");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_31_days_off_20");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_6_months");
                                            }

                                            if (purchase == null)
                                            {
                                                purchase = inventory.getPurchase("remove_ad_type_6_months_off_20");
                                            }

                                            // A purchase in any other state is left unconsumed.
                                            if (purchase != null && purchase.getPurchaseState() == 0) // no purchase problem
                                            {
                                                consumePurchase(purchase);
                                            }
                                        }

                                        Log.d(logTag, "Initial inventory query finished; enabling main UI.");
                                    }
                                });
                            } catch (IabHelper.IabAsyncInProgressException e)
                            {
                                Log.e(logTag, "IabAsyncInProgressException : Error querying inventory. Another async operation in progress.");
                            }
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e)
                {
                    Log.e(logTag, "IabAsyncInProgressException : Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * disposeWhenFinished lets a running async operation finish before disposal. Clearing the
     * field makes the null checks in pending callbacks stop them.
     */
    private void releaseBilling()
    {
        Log.d(logTag, "Destroying helper.");
        if (iabHelper != null)
        {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
    }

    /**
     * Cross-fades over 600 ms from the goods panel back to the language list. The list and title
     * become visible at the start so they can fade in. The goods views are hidden at the end and
     * their alpha is reset to 1, so they are opaque the next time they are made visible.
     */
    private void displayLangs()
    {
        ObjectAnimator titleFadeInAnimation = ObjectAnimator.ofFloat(binding.tvPurchaseTitle, "alpha", 0f, 1f);
        ObjectAnimator langsFadeInAnimation = ObjectAnimator.ofFloat(binding.rvLangs, "alpha", 0f, 1f);

        ObjectAnimator languageFadeOutAnimation = ObjectAnimator.ofFloat(binding.llPurchaseLanguage, "alpha", 1f, 0f);
        ObjectAnimator goodsFadeOutAnimation = ObjectAnimator.ofFloat(binding.svGoods, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleFadeInAnimation, langsFadeInAnimation, languageFadeOutAnimation, goodsFadeOutAnimation);
        animatorSet.setDuration(600);

        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                binding.rvLangs.setVisibility(View.VISIBLE);
                binding.tvPurchaseTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                binding.llPurchaseLanguage.setVisibility(View.INVISIBLE);
                binding.llPurchaseLanguage.setAlpha(1);

                binding.svGoods.setVisibility(View.INVISIBLE);
                binding.svGoods.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });

        animatorSet.start();
    }

    /**
     * Fills the goods panel for one language, decides whether the trial item may appear, then
     * cross-fades from the list to the panel. The engine icons use INVISIBLE rather than GONE so
     * the icon row keeps its spacing. The period items are hidden for languages that use the cloud
     * vision engine.
     */
    private void displayGoods(Language sourceLanguage)
    {
        // initGoods runs first so trial_refresh_interval is refreshed from remote config before
        // any trial record is written further down.
        initGoods(sourceLanguage);

        binding.tvPurchaseLanguage.setText(sourceLanguage.name);
        binding.tvRepurchase.setVisibility(repurchase ? View.VISIBLE : View.GONE);

        boolean googleSupported = LanguageManager.isSupportedAsSourceGoogle(sourceLanguage.id);
        binding.transEngineGoogle.setVisibility(googleSupported ? View.VISIBLE : View.INVISIBLE);

        boolean bingSupported = LanguageManager.isSupportedAsSourceBing(sourceLanguage.id);
        binding.transEngineBing.setVisibility(bingSupported ? View.VISIBLE : View.INVISIBLE);

        boolean yandexSupported = LanguageManager.isSupportedAsSourceYandex(sourceLanguage.id);
        binding.transEngineYandex.setVisibility(yandexSupported ? View.VISIBLE : View.INVISIBLE);

        boolean baiduSupported = LanguageManager.isSupportedAsSourceBaidu(sourceLanguage.id);
        binding.transEngineBaidu.setVisibility(baiduSupported ? View.VISIBLE : View.INVISIBLE);

        boolean papagoSupported = LanguageManager.isSupportedAsSourcePapago(sourceLanguage.id);
        binding.transEnginePapago.setVisibility(papagoSupported ? View.VISIBLE : View.INVISIBLE);

        boolean useCloudVisionEngine = LanguageManager.useCloudVisionEngine(sourceLanguage.id);

        if (useCloudVisionEngine == true)
        {
            binding.llPeriodItems.setVisibility(View.GONE);
        } else
        {
            binding.llPeriodItems.setVisibility(View.VISIBLE);
        }

        // A trial offer of 0 hides the trial item outright. Otherwise the item is made visible
        // only when the language requires purchase, the screen is not in repurchase mode, and the
        // trial record either has an empty value or is missing both locally and remotely. In every
        // other case the item keeps its current visibility.
        if (getRemoteConfigManager().getTrialOffer() == 0)
        {
            binding.itemRemoveAdsTrial.setVisibility(View.GONE);
        } else
        {
            boolean isPurchaseRequired = getRemoteConfigManager().isPurchaseRequired(sourceLanguage);
            Log.d(logTag, "isPurchaseRequired : " + isPurchaseRequired);

            if (isPurchaseRequired)
            {
                LimitativeString limitativeString = SecureData.getLanguageTrial(getApplicationContext());
                // The log lines sit inside a try because the record may be null here, and the null
                // check comes only after them.
                try
                {
                    Log.d(logTag, "trial_language : " + limitativeString.get());
                    Log.d(logTag, "trial_language getValidity : " + limitativeString.getValidity());
                    Log.d(logTag, "trial_language remain : " + (limitativeString.getValidity() - System.currentTimeMillis()));
                } catch (Exception e)
                {

                }

                // With no local record, the user's entry under 'u_language_trial' decides. An
                // existing entry is cached locally with its language, and the trial stays hidden.
                // A missing entry caches an empty record and shows the trial unless repurchasing.
                // A cancelled read only logs.
                if (limitativeString == null)
                {
                    FirebaseDatabase.getInstance().getReference().child("u_language_trial").child(MyFirebaseDatabase.getUserKey(getApplicationContext()))
                            .addListenerForSingleValueEvent(new ValueEventListener()
                            {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                                {
                                    Log.i(logTag, "#### get U_LANGUAGE_TRIAL onDataChange() ####");
                                    Log.d(logTag, " exists :" + dataSnapshot.exists());

                                    if (dataSnapshot.exists())
                                    {
                                        String trial_language = dataSnapshot.getValue(String.class);
                                        Log.d(logTag, " trial_language :" + trial_language);

                                        SecureData.setLanguageTrial(getApplicationContext(), new LimitativeString(trial_language, System.currentTimeMillis() + trial_refresh_interval));
                                    } else
                                    {
                                        SecureData.setLanguageTrial(getApplicationContext(), new LimitativeString("", System.currentTimeMillis() + trial_refresh_interval));
                                        binding.itemRemoveAdsTrial.setVisibility(repurchase ? View.GONE : View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError)
                                {
                                    Log.i(logTag, "#### get U_LANGUAGE_TRIAL onCancelled() ####");
                                    Log.d(logTag, "databaseError getCode " + databaseError.getCode());
                                }
                            });

                } else
                {
                    // A cached record with an empty value means no trial language has been taken,
                    // so the trial may be offered.
                    if (TextUtils.isEmpty(limitativeString.get()))
                    {
                        binding.itemRemoveAdsTrial.setVisibility(repurchase ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }

        {
            // Mirrors displayLangs. The language header and goods panel become visible at the
            // start and fade in, while the title and list fade out and are hidden at the end with
            // their alpha reset to 1.
            ObjectAnimator languageFadeInAnimation = ObjectAnimator.ofFloat(binding.llPurchaseLanguage, "alpha", 0f, 1f);
            ObjectAnimator goodsFadeInAnimation = ObjectAnimator.ofFloat(binding.svGoods, "alpha", 0f, 1f);

            ObjectAnimator titleFadeOutAnimation = ObjectAnimator.ofFloat(binding.tvPurchaseTitle, "alpha", 1f, 0f);
            ObjectAnimator langsFadeOutAnimation = ObjectAnimator.ofFloat(binding.rvLangs, "alpha", 1f, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(languageFadeInAnimation, goodsFadeInAnimation, titleFadeOutAnimation, langsFadeOutAnimation);
            animatorSet.setDuration(600);

            animatorSet.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    binding.llPurchaseLanguage.setVisibility(View.VISIBLE);
                    binding.svGoods.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    binding.tvPurchaseTitle.setVisibility(View.INVISIBLE);
                    binding.tvPurchaseTitle.setAlpha(1);

                    binding.rvLangs.setVisibility(View.INVISIBLE);
                    binding.rvLangs.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });

            animatorSet.start();
        }
    }

    /**
     * Loads the trial interval and the trial title from remote config, then wires each goods item
     * to purchase() with its SKU. In repurchase mode every item except the trial and the 24-hour
     * one switches to its '_off_20' SKU. The listeners capture sourceLanguage, so each
     * displayGoods call replaces them for the newly chosen language.
     */
    private void initGoods(final Language sourceLanguage)
    {
        // Overwrites the 14-day default on every call. For example, a remote value of 604,800,000
        // makes trial records written afterwards expire 7 days after they are written.
        trial_refresh_interval = getRemoteConfigManager().getLong("trial_refresh_interval");
        Log.d(logTag, "trial_refresh_interval : " + trial_refresh_interval);

        // The trial title is formatted with the trial offer number from remote config.
        binding.itemRemoveAdsTrialTitle.setText(getString(R.string.purchase_type_number_trial, getRemoteConfigManager().getTrialOffer()));
        binding.itemRemoveAdsTrial.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAdsTrial");
                purchase("remove_ad_type_trial", sourceLanguage);
            }
        });

        binding.itemRemoveAds300.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds300");
                purchase(repurchase ? "remove_ad_type_300_off_20" : "remove_ad_type_300", sourceLanguage);
            }
        });

        binding.itemRemoveAds600.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds600");
                purchase(repurchase ? "remove_ad_type_600_off_20" : "remove_ad_type_600", sourceLanguage);
            }
        });

        binding.itemRemoveAds1000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds1000");
                purchase(repurchase ? "remove_ad_type_1000_off_20" : "remove_ad_type_1000", sourceLanguage);
            }
        });

        binding.itemRemoveAds24h.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds24h");
                purchase("remove_ad_type_24_hours", sourceLanguage);
            }
        });

        binding.itemRemoveAds7days.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds7days");
                purchase(repurchase ? "remove_ad_type_1_week_off_20" : "remove_ad_type_1_week", sourceLanguage);
            }
        });

        binding.itemRemoveAds31days.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds31days");
                purchase(repurchase ? "remove_ad_type_31_days_off_20" : "remove_ad_type_31_days", sourceLanguage);
            }
        });

        binding.itemRemoveAds6months.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(logTag, "onClick itemRemoveAds6months");
                purchase(repurchase ? "remove_ad_type_6_months_off_20" : "remove_ad_type_6_months", sourceLanguage);
            }
        });
    }

    /**
     * Writes whole-unit prices from the billing inventory into the goods views. Each amount is
     * priceAmountMicros divided by 1,000,000 with integer division, so 3,990,000,000 micros shows
     * as 3990 and 1,990,000 micros shows as 1. In repurchase mode, each discounted SKU found
     * strikes through its regular price and shows the discounted amount in the extra view. Outside
     * repurchase mode, discounted prices are only logged. A SKU missing from the inventory leaves
     * its views unchanged.
     */
    private void initPrice(Inventory inventory)
    {
        SkuDetails skuDetails;
        long amount;

        skuDetails = inventory.getSkuDetails("remove_ad_type_300");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "trans_300_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds300Price.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_300_off_20");
        if (skuDetails != null)
        {
            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "trans_300_off_20_price : " + StringUtil.decimalFormat((int)amount));

            if (repurchase)
            {
                binding.itemRemoveAds300Price.setPaintFlags(binding.itemRemoveAds300Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                binding.itemRemoveAds300Price20off.setVisibility(View.VISIBLE);
                binding.itemRemoveAds300Price20off.setText(StringUtil.decimalFormat((int)amount));
            }
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_600");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "trans_600_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds600Price.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_600_off_20");
        if (skuDetails != null)
        {
            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "trans_600_off_20_price : " + StringUtil.decimalFormat((int)amount));

            if (repurchase)
            {
                binding.itemRemoveAds600Price.setPaintFlags(binding.itemRemoveAds600Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                binding.itemRemoveAds600Price20off.setVisibility(View.VISIBLE);
                binding.itemRemoveAds600Price20off.setText(StringUtil.decimalFormat((int)amount));
            }
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_1000");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "trans_1000_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds1000Price.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_1000_off_20");
        if (skuDetails != null)
        {
            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "trans_1000_off_20_price : " + StringUtil.decimalFormat((int)amount));

            if (repurchase)
            {
                binding.itemRemoveAds1000Price.setPaintFlags(binding.itemRemoveAds1000Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                binding.itemRemoveAds1000Price20off.setVisibility(View.VISIBLE);
                binding.itemRemoveAds1000Price20off.setText(StringUtil.decimalFormat((int)amount));
            }
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_24_hours");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "one_day_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds24hPrice.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_1_week");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "a_week_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds7daysPrice.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_1_week_off_20");
        if (skuDetails != null)
        {
            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "a_week_off_20_price : " + StringUtil.decimalFormat((int)amount));

            if (repurchase)
            {
                binding.itemRemoveAds7daysPrice.setPaintFlags(binding.itemRemoveAds7daysPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                binding.itemRemoveAds7daysPrice20off.setVisibility(View.VISIBLE);
                binding.itemRemoveAds7daysPrice20off.setText(StringUtil.decimalFormat((int)amount));
            }
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_31_days");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "a_month_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds31daysPrice.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_31_days_off_20");
        if (skuDetails != null)
        {
            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "a_month_off_20_price : " + StringUtil.decimalFormat((int)amount));

            if (repurchase)
            {
                binding.itemRemoveAds31daysPrice.setPaintFlags(binding.itemRemoveAds31daysPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                binding.itemRemoveAds31daysPrice20off.setVisibility(View.VISIBLE);
                binding.itemRemoveAds31daysPrice20off.setText(StringUtil.decimalFormat((int)amount));
            }
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_6_months");
        if (skuDetails != null)
        {
            Log.d(logTag, "skuDetails.getDescription() : " + skuDetails.getDescription());
            Log.d(logTag, "skuDetails.getPrice() : " + skuDetails.getPrice());
            Log.d(logTag, "skuDetails.getPriceCurrencyCode() : " + skuDetails.getPriceCurrencyCode());
            Log.d(logTag, "skuDetails.getTitle() : " + skuDetails.getTitle());
            Log.d(logTag, "skuDetails.getPriceAmountMicros() : " + skuDetails.getPriceAmountMicros());

            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "six_month_price : " + StringUtil.decimalFormat((int)amount));
            binding.itemRemoveAds6monthsPrice.setText(StringUtil.decimalFormat((int)amount));
        }

        skuDetails = inventory.getSkuDetails("remove_ad_type_6_months_off_20");
        if (skuDetails != null)
        {
            amount = skuDetails.getPriceAmountMicros() / 1000000L;
            Log.d(logTag, "six_month_off_20_price : " + StringUtil.decimalFormat((int)amount));

            if (repurchase)
            {
                binding.itemRemoveAds6monthsPrice.setPaintFlags(binding.itemRemoveAds6monthsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                binding.itemRemoveAds6monthsPrice20off.setVisibility(View.VISIBLE);
                binding.itemRemoveAds6monthsPrice20off.setText(StringUtil.decimalFormat((int)amount));
            }
        }

        // Redraws the scroll view after the price texts and strike-through flags have changed.
        binding.svGoods.invalidate();
    }

    /**
     * Starts one of two flows. The trial SKU never reaches billing: it is recorded locally and in
     * Firebase, and the screen closes. Paid SKUs need a successful billing setup; without one, a
     * non-cancelable dialog closes the screen. For a paid SKU, a random key becomes the developer
     * payload, and its encrypted record is saved before the billing flow is launched.
     */
    private void purchase(final String sku, final Language language)
    {
        if ("remove_ad_type_trial".equals(sku))
        {
            try
            {
                // Records the trial locally under the language's English name, valid for
                // trial_refresh_interval from now. A non-empty value keeps displayGoods from
                // offering the trial again.
                SecureData.setLanguageTrial(getApplicationContext(), new LimitativeString(language.englishName, System.currentTimeMillis() + trial_refresh_interval));

                // Reads the user's 'u_language_trial' node once, then overwrites it with the
                // language id. The write's outcome is only logged and does not hold up closing the
                // screen.
                FirebaseDatabase.getInstance().getReference().child("u_language_trial").child(MyFirebaseDatabase.getUserKey(getApplicationContext()))
                        .addListenerForSingleValueEvent(new ValueEventListener()
                        {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                            {
                                Log.i(logTag, "#### set U_LANGUAGE_TRIAL onDataChange() ####");

                                Task<Void> databaseTask = dataSnapshot.getRef().setValue(language.id.toString());
                                databaseTask.addOnSuccessListener(new OnSuccessListener<Void>()
                                {
                                    @Override
                                    public void onSuccess(Void aVoid)
                                    {
                                        Log.d(logTag, "databaseTask store U_LANGUAGE_TRIAL succeed");
                                    }
                                });
                                databaseTask.addOnFailureListener(new OnFailureListener()
                                {
                                    @Override
                                    public void onFailure(@NonNull Exception e)
                                    {
                                        Log.d(logTag, "databaseTask store U_LANGUAGE_TRIAL failed");
                                    }
                                });
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError)
                            {
                                Log.i(logTag, "#### set U_LANGUAGE_TRIAL onCancelled() ####");
                            }
                        });

                // The order id is 'trial_offer_' plus the offer number, for example
                // 'trial_offer_3' for an offer of 3. The item's language id lets loadLangs drop
                // this language from the list.
                PurchaseItem purchaseItem = new PurchaseItem("trial_offer_" + getRemoteConfigManager().getTrialOffer(), sku, language.id);
                Log.d(logTag, "purchaseItem : " + purchaseItem);
                PurchaseItemManager.addPurchaseItem(getApplicationContext(), purchaseItem);

                RI.setSourceLanguage(getApplicationContext(), language);
                RI.addSourceLanguageHistory(getApplicationContext(), language);

                Intent intent = new Intent("galaxy.intent.action.SETTINGS_PURCHASE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                Util.toastLong(getApplicationContext(), "Trial item saved.");

                final Intent serviceIntent = new Intent(getApplicationContext(), TranslateService.class);

                // Same rule as onCancelClick: English and LINE mode only while the settings screen
                // is running.
                if (SettingsActivity.isRunning())
                {
                    serviceIntent.putExtra("galaxy.intent.extra.LANG_CODE", LanguageManager.getLanguageCode(translationEngine, LanguageId.ENGLISH));
                    serviceIntent.putExtra("galaxy.intent.extra.TEXTDETECTMODE", TextDetectMode.LINE);
                }

                ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);

                finish();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }

        if (purchase_available == false)
        {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setMessage("The product purchase function is not smooth.\nPlease try again in a few minutes.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();

                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return;
        }

        // Each part is nextInt(90000000) + 10000000, a number from 10,000,000 to 99,999,999, so it
        // always has eight digits. Joined together they form a 16-digit key such as
        // 1234567887654321.
        final String randomKey = String.valueOf(new SecureRandom().nextInt(90000000) + 10000000)
                                        + String.valueOf(new SecureRandom().nextInt(90000000) + 10000000);

        Log.d(logTag, "randomKey created");

        // The record is saved on a worker thread, and only then is the billing flow launched on
        // the UI thread. This way the record already exists when the purchase result reaches
        // consumePurchase.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                // The text '<key>-<language id>' is encrypted with the key itself. consumePurchase
                // decrypts it with the purchase's payload and compares the first part with that
                // payload.
                String data = randomKey + "-" + language.id.toString();
                String enc = AESCrypto.encAES(data, randomKey);

                ArrayList<String> developerPayloadValidations = SecureData.getDeveloperPayloadValidations(getApplicationContext());
                developerPayloadValidations.add(enc);

                SecureData.setDeveloperPayloadValidations(getApplicationContext(), developerPayloadValidations);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Request code 4000 routes the billing activity's result through
                            // onActivityResult, and randomKey is passed as the developer payload.
                            iabHelper.launchPurchaseFlow(PurchaseActivity.this, sku, 4000, onIabPurchaseFinishedListener, randomKey);
                        } catch (IabHelper.IabAsyncInProgressException e)
                        {
                            setProgressVisibility(false);
                            showFinishDialog(getString(R.string.alert_msg_purchase_problem_0));
                        } catch (NullPointerException e2)
                        {
                            setProgressVisibility(false);
                            showFinishDialog(getString(R.string.alert_msg_purchase_problem_0));
                            initBilling();
                        }
                    }
                });
            }
        }).start();

        return;
    }

    /**
     * Builds the list rows: every supported purchase language that has complete names, sorted,
     * minus those already bought or trialed. A recommended block drawn from the language history
     * goes in front of them. Rows are Language objects, one String heading and one plain Object
     * used as a separator, and the adapter tells them apart by type.
     */
    private void loadLangs()
    {
        Log.i(logTag, "#### loadLangs() ####");

        ArrayList<PurchaseItem> purchaseItems = PurchaseItemManager.getPurchaseItems();

        ArrayList items = new ArrayList();
        ArrayList langs = new ArrayList();

        for (LanguageId languageId : LanguageManager.getSupportedPurchaseLanguages())
        {
            String code = LanguageManager.getLanguageCode(translationEngine, languageId);
            String name = LanguageManager.getName(getApplicationContext(), languageId);
            String englishName = LanguageManager.getEnglishName(languageId);
            String localizedName = LanguageManager.getLocalizedName(languageId);
            boolean nonSpacingLanguage = LanguageManager.isNonSpacingLanguage(languageId);

            // A language missing its code or any of its names for the current engine is left out
            // of the list.
            if (code == null ||
                name == null ||
                englishName == null ||
                localizedName == null)
            {
                continue;
            }

            Language language = new Language(languageId, code, name, englishName, localizedName, nonSpacingLanguage);
            langs.add(language);
        }
        Collections.sort(langs);

        // Removal relies on Language equality with the object LanguageManager returns for each
        // purchased id. If an id has no match, nothing is removed.
        for (PurchaseItem item : purchaseItems)
        {
            LanguageId languageId = item.getLanguageId();
            langs.remove(LanguageManager.getLanguage(getApplicationContext(), translationEngine, languageId));
        }

        items.addAll(langs);

        ArrayList<Language> sourceLanguageHistory = RI.getSourceLanguageHistory(getApplicationContext());

        // Purchased languages are also removed from the history. The recommended block then holds
        // only history languages that are still in the list.
        if (sourceLanguageHistory != null)
        {
            for (PurchaseItem item : purchaseItems)
            {
                LanguageId languageId = item.getLanguageId();
                sourceLanguageHistory.remove(LanguageManager.getLanguage(getApplicationContext(), translationEngine, languageId));
            }

            if (sourceLanguageHistory.size() > 0)
            {
                List<Language> intersection = Util.intersection(sourceLanguageHistory, items);

                if (intersection.size() > 0)
                {
                    // Sorting, reversing, then inserting each one at index 0 puts the block back
                    // in ascending order at the top. For a sorted intersection [A, B], the
                    // reversed list is [B, A]. After the separator is added, inserting B and then
                    // A at index 0 gives [A, B, separator, ...], and the heading goes in front:
                    // [heading, A, B, separator, ...].
                    Collections.sort(intersection);

                    Collections.reverse(intersection);

                    // separator between the recommended languages and the full list
                    items.add(0, new Object());

                    for (Language language : intersection)
                    {
                        items.add(0, language);
                    }

                    items.add(0, getString(R.string.language_selection_purchase_recommended_title));
                }
            }
        }

        binding.rvLangs.setHasFixedSize(false);

        LangsAdapter langsAdapter = new LangsAdapter(items);
        binding.rvLangs.setAdapter(langsAdapter);

        // The top and bottom dividers hide when the list is scrolled fully to that end and show
        // otherwise.
        binding.rvLangs.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                {
                    //top
                    binding.dividerTop.setVisibility(View.INVISIBLE);
                } else
                {
                    binding.dividerTop.setVisibility(View.VISIBLE);
                }

                if (recyclerView.canScrollVertically(1) == false)
                {
                    //end
                    binding.dividerBottom.setVisibility(View.INVISIBLE);
                } else
                {
                    binding.dividerBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        // The goods scroll view uses its scroll offset instead. The bottom is reached when the
        // child's bottom equals the view's height plus the scroll offset. At either end only that
        // end's divider is hidden, so both dividers show again only at a middle position.
        binding.svGoods.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                View view = binding.svGoods.getChildAt(0);
                Log.d(logTag, "firstChild Bottom - " + view.getBottom() + "    svGoodsgetHeight - " + binding.svGoods.getHeight() + "     svGoodsgetScrollY - " + binding.svGoods.getScrollY());

                if (binding.svGoods.getScrollY() == 0)
                {
                    //top
                    Log.d(logTag, "scroll view is at top");
                    binding.dividerTop.setVisibility(View.INVISIBLE);
                } else if (view.getBottom() == binding.svGoods.getHeight() + binding.svGoods.getScrollY())
                {
                    //bottom
                    Log.d(logTag, "scroll view is at bottom");
                    binding.dividerBottom.setVisibility(View.INVISIBLE);
                } else
                {
                    binding.dividerTop.setVisibility(View.VISIBLE);
                    binding.dividerBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the mixed row list built by loadLangs to a single row layout, switching parts of the
     * row on and off by item type.
     */
    private class LangsAdapter extends RecyclerView.Adapter<LangsAdapter.ItemHolder>
    {
        private ArrayList items;

        LangsAdapter(@NonNull ArrayList items)
        {
            this.items = items;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_purchase_language, parent, false);
            ItemHolder itemHolder = new ItemHolder(rootView);
            return itemHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull LangsAdapter.ItemHolder itemHolder, int position)
        {
            Object item = items.get(position);
            Log.d(logTag, "item instanceof " + item.getClass().getSimpleName());

            // A Language row shows the name plus one icon for each engine that supports the
            // language as a source. Tapping it opens the goods panel for that language.
            if (item instanceof Language)
            {
                itemHolder.langView.setVisibility(View.VISIBLE);
                itemHolder.labelText.setVisibility(View.GONE);
                itemHolder.divider.setVisibility(View.GONE);

                final Language language = (Language)item;

                itemHolder.langText.setText(language.name);

                boolean googleSupported = LanguageManager.isSupportedAsSourceGoogle(language.id);
                itemHolder.googleIcon.setVisibility(googleSupported ? View.VISIBLE : View.INVISIBLE);

                boolean bingSupported = LanguageManager.isSupportedAsSourceBing(language.id);
                itemHolder.bingIcon.setVisibility(bingSupported ? View.VISIBLE : View.INVISIBLE);

                boolean yandexSupported = LanguageManager.isSupportedAsSourceYandex(language.id);
                itemHolder.yandexIcon.setVisibility(yandexSupported ? View.VISIBLE : View.INVISIBLE);

                boolean baiduSupported = LanguageManager.isSupportedAsSourceBaidu(language.id);
                itemHolder.baiduIcon.setVisibility(baiduSupported ? View.VISIBLE : View.INVISIBLE);

                boolean papagoSupported = LanguageManager.isSupportedAsSourcePapago(language.id);
                itemHolder.papagoIcon.setVisibility(papagoSupported ? View.VISIBLE : View.INVISIBLE);

                itemHolder.langView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.d(logTag, "click " + language.name);

                        displayGoods(language);
                    }
                });
            } else if (item instanceof String)
            {
                itemHolder.langView.setVisibility(View.GONE);
                itemHolder.labelText.setVisibility(View.VISIBLE);
                itemHolder.divider.setVisibility(View.VISIBLE);

                itemHolder.labelText.setText((String)item);
            } else
            {
                itemHolder.langView.setVisibility(View.GONE);
                itemHolder.labelText.setVisibility(View.GONE);
                itemHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        /**
         * Holds the views of one row. Every row layout carries both the language part and the
         * heading and divider parts, so any item type can reuse any holder.
         */
        class ItemHolder extends RecyclerView.ViewHolder
        {
            View rootView;

            View langView;
            TextView langText;
            ImageView googleIcon;
            ImageView bingIcon;
            ImageView yandexIcon;
            ImageView baiduIcon;
            ImageView papagoIcon;

            TextView labelText;
            View divider;

            ItemHolder(View rootView)
            {
                super(rootView);

                this.rootView = rootView;

                langView = rootView.findViewById(R.id.v_lang);
                langText = rootView.findViewById(R.id.tv_lang);
                bingIcon = rootView.findViewById(R.id.iv_bing);
                yandexIcon = rootView.findViewById(R.id.iv_yandex);
                googleIcon = rootView.findViewById(R.id.iv_google);
                baiduIcon = rootView.findViewById(R.id.iv_baidu);
                papagoIcon = rootView.findViewById(R.id.iv_papago);

                labelText = rootView.findViewById(R.id.tv_label);
                divider = rootView.findViewById(R.id.v_divider);
            }
        }
    }

}
