/*
 * Full-screen activity that waits for an AdMob, Facebook or Amazon interstitial to finish loading
 * and then broadcasts the ad's lifecycle to other in-process components. It runs in one direction:
 * onCreate reads the language extra, initInterstitial registers listeners and starts the loads,
 * and prepareInterstitial polls once a second until an ad is ready or the wait runs out. The ad
 * listeners and the back key turn each event into a local broadcast and usually finish the
 * activity. The static rotation type and the running flag are shared by every instance.
 */
package com.qualelin.common.ad;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.PinkiePie;
import com.qualelin.common.R;
import com.qualelin.common.TranslateService;
import com.qualelin.common.app.ServiceActivity;
import com.qualelin.common.databinding.ActivityAdInterstitialBinding;
import com.qualelin.common.firebase.MyFirebaseAnalytics;
import com.qualelin.common.log.Log;
import com.qualelin.common.ui.PurchaseActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

/**
 * Shows a spinner and a countdown while it waits; whichever party receives the broadcasts decides
 * what to do after each outcome.
 */
public class InterstitialViewerActivity extends ServiceActivity {
    /**
     * Static, so the alternation between AdMob and Facebook carries over from one viewer instance
     * to the next; each rotated show flips it to the other network.
     */
    private static AdType interstitialRotateType = AdType.ADMOB;
    /**
     * True only between onResume and onPause of the latest instance; read through isRunning.
     */
    private static boolean running = false;
    private AdManager adManager;
    private ActivityAdInterstitialBinding binding;
    private String languageCode;
    /**
     * Number of one-second polling ticks so far; reset to 0 in initInterstitial and raised by one
     * on each prepareInterstitial call.
     */
    private int prepareInterstitialRetry;
    /**
     * Upper bound in ticks, replaced by remote config "interstitial_prepare_wait_max" when that
     * read succeeds; otherwise 30 stays.
     */
    private int PREPARE_INTERSTITIAL_WAIT_MAX = 30; // sec
    /**
     * Minimum number of ticks before an ad may go on screen even if one is already loaded;
     * replaced by remote config "interstitial_prepare_wait_min" when that read succeeds.
     */
    private int PREPARE_INTERSTITIAL_WAIT_MIN = 3; // sec
    /**
     * Created on the thread that constructs the activity, so the polling runnables run on that
     * thread's looper.
     */
    private Handler interstitialPrepareHandler = new Handler();

    public InterstitialViewerActivity() {
    }

    /**
     * Sends an action-only intent through LocalBroadcastManager, so only receivers registered in
     * this process get it.
     */
    private void broadcastInterstitialState(String action) {
        Log.i(this.logTag, "#### broadcastInterstitialState(" + action + ") ####");
        Log.d(this.logTag, "TranslateService.isRunning() : " + TranslateService.isRunning());
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void cancelPrepareInterstitial() {
        try {
            // A null token removes every pending callback on this handler, which stops the polling
            // loop before its next tick.
            this.interstitialPrepareHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the launch intent; onCreate reads the language code back under the same extra key.
     */
    public static Intent getIntent(Context context, String languageCode) {
        Intent intent = new Intent(context, InterstitialViewerActivity.class);
        intent.putExtra("galaxy.intent.extra.LANG_CODE", languageCode);
        return intent;
    }

    /**
     * Must run before prepareInterstitial, because that method reads adManager and both wait
     * bounds.
     */
    private void initInterstitial() {
        Log.i(this.logTag, "#### initInterstitial() ####");
        this.adManager = AdManager.getInstance(getApplicationContext());
        try {
            // Each listener is attached only when remote config enables that network, and a failed
            // config read skips just that network. The loads below start either way.
            if (getRemoteConfigManager().getInterstitialEnable(AdType.ADMOB)) {
                this.adManager.setAdmobListener(new InterstitialAdmobListener());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (getRemoteConfigManager().getInterstitialEnable(AdType.FACEBOOK)) {
                this.adManager.setFacebookListener(new InterstitialFacebookListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(this.logTag, "AdManager.isAdmobInterstitialLoaded() : " + this.adManager.isAdmobInterstitialLoaded());
        if (!this.adManager.isAdmobInterstitialLoaded()) {
            this.adManager.loadAdmobInterstitial();
        }
        Log.i(this.logTag, "AdManager.isFacebookInterstitialLoaded() : " + this.adManager.isFacebookInterstitialLoaded());
        if (!this.adManager.isFacebookInterstitialLoaded()) {
            this.adManager.loadFacebookInterstitial();
        }
        try {
            // The long is cast to int; if the read throws, the field keeps its previous value (30
            // on a fresh instance).
            this.PREPARE_INTERSTITIAL_WAIT_MAX = (int) getRemoteConfigManager().getLong("interstitial_prepare_wait_max");
            Log.i(this.logTag, "PREPARE_INTERSTITIAL_WAIT_MAX : " + this.PREPARE_INTERSTITIAL_WAIT_MAX);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            this.PREPARE_INTERSTITIAL_WAIT_MIN = (int) getRemoteConfigManager().getLong("interstitial_prepare_wait_min");
            Log.i(this.logTag, "PREPARE_INTERSTITIAL_WAIT_MIN : " + this.PREPARE_INTERSTITIAL_WAIT_MIN);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        this.prepareInterstitialRetry = 0;
    }

    /**
     * True as soon as any of the three networks reports a loaded ad.
     */
    private boolean isInterstitialPrepared() {
        return this.adManager.isAdmobInterstitialLoaded() || this.adManager.isFacebookInterstitialLoaded() || this.adManager.isAmazonInterstitialLoaded();
    }

    public static boolean isRunning() {
        return running;
    }

    private void onInterstitialClosed() {
        broadcastInterstitialState("galaxy.intent.action.INTERSTITIAL_CLOSED");
    }

    private void onInterstitialEmpty() {
        broadcastInterstitialState("galaxy.intent.action.INTERSTITIAL_EMPTY");
    }

    private void onInterstitialError() {
        broadcastInterstitialState("galaxy.intent.action.INTERSTITIAL_ERROR");
    }

    private void onInterstitialLeftApplication() {
        broadcastInterstitialState("galaxy.intent.action.INTERSTITIAL_LEFT_APP");
    }

    private void onInterstitialOpened() {
        // Hides the waiting spinner once an ad is actually on screen.
        this.binding.progressWait.setVisibility(View.GONE);
        broadcastInterstitialState("galaxy.intent.action.INTERSTITIAL_OPENED");
    }

    private void onInterstitialViewerDestroyed() {
        broadcastInterstitialState("galaxy.intent.action.INTERSTITIAL_VIEWER_DESTROYED");
    }

    /**
     * Runs once from onCreate and then reschedules itself every 1000 ms. Example with MIN=3 and
     * MAX=30: the first call makes retry 1 and shows countdown 29. Ticks keep coming until retry
     * is at least 3 and an ad is loaded. If nothing has loaded, the call that makes retry 31 logs
     * the failure, broadcasts EMPTY and finishes.
     */
    private void prepareInterstitial() {
        Log.i(this.logTag, "---- prepareInterstitial ----");
        this.binding.progressWait.setVisibility(View.VISIBLE);
        this.prepareInterstitialRetry++;
        Log.i(this.logTag, "prepareInterstitialRetry : " + this.prepareInterstitialRetry);
        Log.i(this.logTag, "PREPARE_INTERSTITIAL_WAIT_MAX : " + this.PREPARE_INTERSTITIAL_WAIT_MAX);
        Log.i(this.logTag, "PREPARE_INTERSTITIAL_WAIT_MIN : " + this.PREPARE_INTERSTITIAL_WAIT_MIN);

        // Keeps waiting while the minimum has not passed or no network is ready.
        if (this.prepareInterstitialRetry < this.PREPARE_INTERSTITIAL_WAIT_MIN || !isInterstitialPrepared()) {
            // Checked only on the waiting path, so once the minimum has passed a loaded ad always
            // wins over the timeout.
            if (this.prepareInterstitialRetry > this.PREPARE_INTERSTITIAL_WAIT_MAX) {
                MyFirebaseAnalytics.AD_INTERSTITIAL_NOT_LOADED(getApplicationContext());
                onInterstitialEmpty();
                finish();
                return;
            }

            // The displayed number is the remaining ticks, e.g. MAX 30 minus retry 5 shows 5 → 25.
            // It can go negative if MIN is set above MAX.
            int countDown = this.PREPARE_INTERSTITIAL_WAIT_MAX - this.prepareInterstitialRetry;
            this.binding.progressCount.setText(String.valueOf(countDown));
            this.interstitialPrepareHandler.postDelayed(new Runnable() {
                public void run() {
                    // The runnable can still fire after finish() was called, so it stops there
                    // instead of polling a closing activity.
                    if (!InterstitialViewerActivity.this.isFinishing()) {
                        InterstitialViewerActivity.this.prepareInterstitial();
                    }
                }
            }, 1000);
            return;
        }

        // Reached only when retry is at least MIN and isInterstitialPrepared() is true.
        PinkiePie.DianePie();
    }

    private void showInterstitial() {
        // Stops the polling loop so no further ticks run once a show is attempted.
        cancelPrepareInterstitial();
        boolean facebookLoaded = this.adManager.isFacebookInterstitialLoaded();
        boolean admobLoaded = this.adManager.isAdmobInterstitialLoaded();
        boolean amazonLoaded = this.adManager.isAmazonInterstitialLoaded();
        // Rotation is possible only when both AdMob and Facebook have an ad. Amazon readiness is
        // logged but plays no part in the choice below.
        boolean rotatable = facebookLoaded && admobLoaded;
        Log.d(this.logTag, "facebookLoaded : " + facebookLoaded);
        Log.d(this.logTag, "admobLoaded : " + admobLoaded);
        Log.d(this.logTag, "amazonLoaded : " + amazonLoaded);
        Log.d(this.logTag, "rotatable : " + rotatable);
        String s_interstitial_priority = getRemoteConfigManager().getString("interstitial_priority");
        Log.d(this.logTag, "s_interstitial_priority: " + s_interstitial_priority);
        // Any config value other than the two type names leaves this null.
        AdType interstitial_priority = null;
        if (AdType.ADMOB.toString().equals(s_interstitial_priority)) {
            interstitial_priority = AdType.ADMOB;
        } else if (AdType.FACEBOOK.toString().equals(s_interstitial_priority)) {
            interstitial_priority = AdType.FACEBOOK;
        }
        Log.d(this.logTag, "interstitial_priority : " + interstitial_priority);
        Log.d(this.logTag, "interstitialRotateType : " + interstitialRotateType);
        // With both ready and no priority, the networks alternate through the static field.
        // Starting from ADMOB, the first call shows AdMob and stores FACEBOOK, so the next call
        // shows Facebook.
        if (rotatable && interstitial_priority == null) {
            if (interstitialRotateType == AdType.FACEBOOK) {
                interstitialRotateType = AdType.ADMOB;
                this.adManager.showFacebookInterstitial();
            } else {
                interstitialRotateType = AdType.FACEBOOK;
                this.adManager.showAdmobInterstitial();
            }
        } else if (interstitial_priority == AdType.FACEBOOK) {
            if (facebookLoaded) {
                this.adManager.showFacebookInterstitial();
            } else if (admobLoaded) {
                this.adManager.showAdmobInterstitial();
            }
        } else if (admobLoaded) {
            this.adManager.showAdmobInterstitial();
        } else if (facebookLoaded) {
            this.adManager.showFacebookInterstitial();
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.binding = (ActivityAdInterstitialBinding) DataBindingUtil.setContentView(this, R.layout.activity_ad_interstitial);
        this.binding.setActivity(this);
        // Null when the activity was started without the intent built by getIntent.
        this.languageCode = getIntent().getStringExtra("galaxy.intent.extra.LANG_CODE");
        Log.i(this.logTag, "languageCode : " + this.languageCode);
        if ("auto".equals(this.languageCode)) {
            this.binding.btnRemoveAds.setVisibility(View.GONE);
        }
        this.binding.btnRemoveAds.setVisibility(View.GONE);
        // Listeners and loads must be set up before the first polling tick reads the loaded state.
        initInterstitial();
        prepareInterstitial();
    }

    public void onDestroy() {
        // The broadcast goes out before the pending ticks are cancelled, so receivers hear of
        // every teardown, whatever the cause.
        onInterstitialViewerDestroyed();
        cancelPrepareInterstitial();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(this.logTag, "#### onKeyDown(" + keyCode + ") ####");
        // Back closes the viewer at any time, even during the wait, and reports it as CLOSED;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onInterstitialClosed();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        running = false;
    }

    public void onRemoveAdsClick() {
        Log.i(this.logTag, "#### onRemoveAdsClick() ####");
        // Stops polling first so no tick shows an ad after the purchase screen opens.
        cancelPrepareInterstitial();
        Intent intent = PurchaseActivity.getIntent(getApplicationContext(), this.languageCode);
        // NEW_TASK is set because the activity is started with the flag alongside an
        // application-context intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    protected void onResume() {
        super.onResume();
        running = true;
    }

    /**
     * Each Facebook event goes to analytics where one is recorded, then becomes a broadcast;
     * dismissal and errors also finish the viewer.
     */
    private class InterstitialFacebookListener implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
            MyFirebaseAnalytics.FACEBOOK_INTERSTITIAL_OPENED(getApplicationContext());
            InterstitialViewerActivity.this.onInterstitialOpened();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            InterstitialViewerActivity.this.onInterstitialClosed();
            finish();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Ad loaded callback
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            MyFirebaseAnalytics.FACEBOOK_INTERSTITIAL_CLICK(getApplicationContext());
            // A click is reported as LEFT_APP, the same action AdMob sends from
            // onAdLeftApplication.
            InterstitialViewerActivity.this.onInterstitialLeftApplication();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            MyFirebaseAnalytics.FACEBOOK_INTERSTITIAL_FAIL_LOADED(getApplicationContext(), adError.getErrorCode());
            InterstitialViewerActivity.this.onInterstitialError();
            // Errors send ERROR and then CLOSED, so a receiver that listens only for CLOSED still
            // learns the viewer is gone.
            InterstitialViewerActivity.this.onInterstitialClosed();
            finish();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }
    }

    /**
     * Overrides the AdMob callbacks and calls super first in each one; a failed load or a close
     * ends the viewer.
     */
    private class InterstitialAdmobListener extends AdListener {
        public void onAdClicked() {
            super.onAdClicked();
            MyFirebaseAnalytics.ADMOB_INTERSTITIAL_CLICK(getApplicationContext());
        }

        public void onAdClosed() {
            super.onAdClosed();
            InterstitialViewerActivity.this.onInterstitialClosed();
            finish();
        }

        /**
         * paramInt is the AdMob error code and is passed to analytics unchanged.
         */
        public void onAdFailedToLoad(int paramInt) {
            super.onAdFailedToLoad(paramInt);
            MyFirebaseAnalytics.ADMOB_INTERSTITIAL_FAIL_LOADED(getApplicationContext(), paramInt);
            InterstitialViewerActivity.this.onInterstitialError();
            InterstitialViewerActivity.this.onInterstitialClosed();
            finish();
        }

        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            InterstitialViewerActivity.this.onInterstitialLeftApplication();
        }

        /**
         * Shares onInterstitialOpened with the Facebook path, so the spinner hides and OPENED is
         * broadcast whichever network displays.
         */
        public void onAdOpened() {
            super.onAdOpened();
            MyFirebaseAnalytics.ADMOB_INTERSTITIAL_OPENED(getApplicationContext());
            InterstitialViewerActivity.this.onInterstitialOpened();
        }
    }
}
