/*
 * Shows one full-screen interstitial ad from AdMob or Facebook, waiting for one of them to load
 * while a countdown ticks once a second. onCreate reads the language code, loadAds registers
 * listeners and starts loading, and countdownTick polls until showAd picks a network or the wait
 * runs out. Each outcome (opened, closed, empty, error, left app, destroyed) goes out as a local
 * broadcast with no extras. The network last shown and the resumed flag are static, so they are
 * shared by every instance of this activity.
 */
package com.sytenia.qualelin.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.sytenia.qualelin.BaseActivity;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.config.AdConfig;
import com.sytenia.qualelin.databinding.ActivityAdInterstitialBinding;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.ui.PurchaseActivity;
import com.google.android.gms.ads.AdListener;

public class InterstitialViewerActivity extends BaseActivity {
    /**
     * Holds the network to use on the next show when both networks are ready and no priority is
     * set. Because it starts as ADMOB, the first such show goes to AdMob.
     */
    private static AdNetwork currentAdNetwork = AdNetwork.ADMOB;

    /**
     * Set in onResume and cleared in onPause, so it reports whether an instance is currently in
     * the foreground.
     */
    private static boolean resumed;

    public static boolean isResumed() {
        return resumed;
    }

    /**
     * Counts the ticks run so far. onCreate runs the first tick at once, so tick n runs about n-1
     * seconds after start.
     */
    private int elapsed;
    private int prepareWaitMax = 30;
    private int prepareWaitMin = 3;

    private Handler handler = new Handler();

    private ActivityAdInterstitialBinding binding;
    private String langCode;
    private AdManager adManager;
    private boolean admobEnabled;
    private boolean facebookEnabled;

    private void clearHandler() {
        try {
            // A null token removes every pending tick, so no countdownTick runs after the activity
            // has finished or an ad has been shown.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
        }
    }

    private void loadAds() {
        adManager = AdManager.getInstance(getApplicationContext());

        try {
            // Listeners are registered only for enabled networks. Both networks are loaded below
            // either way, but only an enabled one counts as ready and is shown.
            if (AdConfig.isEnabled(AdNetwork.ADMOB)) {
                adManager.addAdMobListener(new AdMobListener());
                admobEnabled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (AdConfig.isEnabled(AdNetwork.FACEBOOK)) {
                adManager.addFacebookListener(new FacebookAdListener());
                facebookEnabled = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!adManager.isAdMobReady())
            adManager.loadAdMob();

        if (!adManager.isFacebookReady())
            adManager.loadFacebook();

        try {
            // A zero value falls back to 30. If the read throws, the field keeps its current
            // value. The long is cast to int.
            prepareWaitMax = (int) AdConfig.getLong("interstitial_prepare_wait_max");
            if (prepareWaitMax == 0)
                prepareWaitMax = 30;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            prepareWaitMin = (int) AdConfig.getLong("interstitial_prepare_wait_min");
            if (prepareWaitMin == 0)
                prepareWaitMin = 3;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Resets the counter so the countdown starts from the loaded limits.
        elapsed = 0;
    }

    private boolean isAdReady() {
        // A network that is loaded but disabled in AdConfig never counts as ready.
        boolean admobReady = admobEnabled && adManager.isAdMobReady();
        boolean facebookReady = facebookEnabled && adManager.isFacebookReady();
        return admobReady || facebookReady;
    }

    private void broadcastClosed() {
        broadcastAction("galaxy.intent.action.INTERSTITIAL_CLOSED");
    }

    private void broadcastEmpty() {
        broadcastAction("galaxy.intent.action.INTERSTITIAL_EMPTY");
    }

    private void broadcastError() {
        broadcastAction("galaxy.intent.action.INTERSTITIAL_ERROR");
    }

    private void broadcastLeftApp() {
        broadcastAction("galaxy.intent.action.INTERSTITIAL_LEFT_APP");
    }

    private void broadcastOpened() {
        // Hides the loading view once an ad is on screen. countdownTick makes it visible again on
        // each tick.
        binding.loadingView.setVisibility(View.GONE);
        broadcastAction("galaxy.intent.action.INTERSTITIAL_OPENED");
    }

    private void broadcastDestroyed() {
        broadcastAction("galaxy.intent.action.INTERSTITIAL_VIEWER_DESTROYED");
    }

    // Runs once per second until an ad is ready or the maximum wait is exceeded
    final void countdownTick() {
        binding.loadingView.setVisibility(View.VISIBLE);
        elapsed++;
        // With min 3 and max 30, ticks 1 and 2 only show 29 and 28, and an ad can first be shown
        // on tick 3. If no ad is ready, tick 30 shows "0" and tick 31, about 30 seconds in, gives
        // up.
        if (elapsed >= prepareWaitMin && isAdReady()) {
            // No further tick is posted on this path, and showAd clears any that are pending.
            showAd();
        } else if (elapsed > prepareWaitMax) {
            AnalyticsLogger.logInterstitialEmpty(getApplicationContext());

            broadcastEmpty();

            // This path broadcasts EMPTY but not CLOSED, unlike the back key and ad callbacks.
            finish();
        } else {
            String remaining = String.valueOf(prepareWaitMax - elapsed);
            binding.countdownText.setText(remaining);
            handler.postDelayed(() -> countdownTick(), 1000);
        }
    }

    private void showAd() {
        clearHandler();

        // Readiness is checked again here because showAd decides between the two networks on its
        // own.
        boolean facebookReady = facebookEnabled && adManager.isFacebookReady();
        boolean admobReady = admobEnabled && adManager.isAdMobReady();

        boolean mix = facebookReady && admobReady;

        AdNetwork preferred = null;
        // The config value is matched against the enum names. Any other value, including a missing
        // one, leaves preferred null.
        String value = AdConfig.getString("interstitial_priority");
        if (AdNetwork.ADMOB.toString().equals(value))
            preferred = AdNetwork.ADMOB;
        else if (AdNetwork.FACEBOOK.toString().equals(value))
            preferred = AdNetwork.FACEBOOK;

        // Both networks ready and no priority configured: alternate between them
        if (mix && null == preferred) {
            // Flips the shared choice before showing. Two mixed shows in a row therefore go AdMob,
            // then Facebook, then AdMob again.
            if (currentAdNetwork == AdNetwork.FACEBOOK) {
                currentAdNetwork = AdNetwork.ADMOB;
                adManager.showFacebook();
            } else {
                currentAdNetwork = AdNetwork.FACEBOOK;
                adManager.showAdMob();
            }
        } else if (preferred == AdNetwork.FACEBOOK) {
            if (facebookReady)
                adManager.showFacebook();
            else if (admobReady)
                adManager.showAdMob();
        } else {
            if (admobReady)
                adManager.showAdMob();
            else if (facebookReady)
                adManager.showFacebook();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path calls finish, so each one gets the same fade transition.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void openPurchase() {
        if (!isFinishing()) {
            // The isFinishing check keeps a second call from starting the purchase screen twice.
            finish();

            clearHandler();

            Intent intent = PurchaseActivity.createIntent(getApplicationContext(), langCode);
            // The purchase screen is started in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ad_interstitial);
        binding.setActivity(this);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        Intent intent = getIntent();
        // May be null if the intent came from elsewhere than createIntent. It is only passed on to
        // PurchaseActivity.
        langCode = intent.getStringExtra("galaxy.intent.extra.LANG_CODE");

        binding.hiddenView.setVisibility(View.GONE);

        loadAds();
        // The first tick runs right away rather than after one second.
        countdownTick();
    }

    @Override
    public void onDestroy() {
        // Sent each time the activity is destroyed, whichever path finished it.
        broadcastDestroyed();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops the countdown so a pending tick cannot show an ad or broadcast EMPTY after the
            // user has backed out.
            clearHandler();
            broadcastClosed();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    private class AdMobListener extends AdListener {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AnalyticsLogger.logAdMobClicked(getApplicationContext());
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            broadcastClosed();
            finish();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            AnalyticsLogger.logAdMobFailedToLoad(getApplicationContext(), errorCode);

            // Error is broadcast before closed. The viewer also ends on an AdMob load failure even
            // if Facebook could still fill.
            broadcastError();
            broadcastClosed();
            finish();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            broadcastLeftApp();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            AnalyticsLogger.logAdMobOpened(getApplicationContext());

            broadcastOpened();
        }
    }

    public static Intent createIntent(Context context, String langCode) {
        Intent intent = new Intent(context, InterstitialViewerActivity.class);
        // Uses the same extra key that onCreate reads.
        intent.putExtra("galaxy.intent.extra.LANG_CODE", langCode);
        return intent;
    }

    private class FacebookAdListener implements InterstitialAdListener {
        @Override
        public void onAdClicked(Ad ad) {
            AnalyticsLogger.logFacebookClicked(getApplicationContext());

            // Unlike the AdMob click, a Facebook click also broadcasts LEFT_APP.
            broadcastLeftApp();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A no-fill is ignored, so the countdown keeps running and can still show AdMob or
            // time out.
            if (null != adError && adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE)
                return;

            AnalyticsLogger.logFacebookError(getApplicationContext(), adError.getErrorCode());

            broadcastError();
            broadcastClosed();
            finish();
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            broadcastClosed();
            finish();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            AnalyticsLogger.logFacebookDisplayed(getApplicationContext());

            broadcastOpened();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered with it in
     * this app get these actions.
     */
    private void broadcastAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
