/*
 * A background Android Service that runs a floating translation overlay. It reads remote and ad
 * settings, turns captured bitmaps into OCR requests (local at once, or cloud after a delay),
 * places highlight and corner views around a recognized paragraph, and plays text to speech.
 * Timing runs on three Handlers: mainHandler for delayed cloud OCR, adHandler for delayed
 * interstitials, and languageChangeHandler for debouncing source-language changes. The two static
 * language fields are shared state that most paths read, so sourceLanguage must be set before an
 * OCR request or an interstitial fires.
 */
package com.sytenia.qualelin;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.sytenia.qualelin.ad.InterstitialViewerActivity;
import com.sytenia.qualelin.component.ServiceComponent;
import com.sytenia.qualelin.c.AdConfig;
import com.sytenia.qualelin.c.Constants;
import com.sytenia.qualelin.c.RemoteConfig;
import com.sytenia.qualelin.data.AppDataStore;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.data.material.SecureInt;
import com.sytenia.qualelin.data.material.SecureLong;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.log.AppLog;
import com.sytenia.qualelin.log.LogContext;
import com.sytenia.qualelin.ocr.CapturedParagraph;
import com.sytenia.qualelin.ocr.OcrItem;
import com.sytenia.qualelin.ocr.OcrProcessor;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.purchase.PurchaseItem;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.ui.dialog.AlertFinishServiceActivity;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.sytenia.qualelin.util.UnitConverter;
import java.util.Random;

import org.json.JSONObject;

public class TranslateService extends Service {

    /**
     * Static and package-visible, so every instance and class in the package share it;
     * processCapturedBitmap and showInterstitialAdDelayed dereference it without a null check.
     */
    static Language sourceLanguage;
    static Language targetLanguage;
    private static boolean serviceRunning;
    /**
     * Read only in processCapturedBitmap: with an AUTO source language, a true value routes
     * recognition to the local path instead of the cloud.
     */
    private boolean interstitialPending;

    private View menuView;

    /**
     * Read after delays by the cloud OCR runnable and by the TTS completion callback to decide
     * whether they still act.
     */
    private boolean isPointerPressed;
    private boolean pointerMoving;
    private float anchorX;
    private float anchorY;
    private int maxDragDistance;

    private View bottomView;

    private int bannerWidth;

    private int menuNumCount;

    private TextToSpeech textToSpeech;

    private WindowManager.LayoutParams settleDownCircleParams;

    /**
     * Set to 1 before a cloud OCR request and to 0 before a local one.
     */
    private int hideDelay;
    private int pointerCorrectPosY;

    private Point pointerPosition;
    private CharSequence capturedText;
    private CharSequence resultText;

    private int pointerOffset;

    private ServiceComponent serviceComponent;
    private OcrProcessor ocrProcessor;

    LogContext logger = new LogContext(getClass().getName(),
            getClass().getSimpleName(), Thread.currentThread());

    /**
     * Start from Constants, then updateLayoutForOrientation swaps them so width is the short side
     * in portrait and the long side in landscape.
     */
    private int screenWidth = Constants.width;
    private int screenHeight = Constants.height;
    /**
     * Usable pointer range: the oriented screen size minus the status bar and soft button bar,
     * subtracted from different axes per orientation.
     */
    private int screenWidth2;
    private int screenHeight2;

    private TranslationEngine translationEngine = TranslationEngine.GOOGLE;

    /**
     * Despite the names, these two hold the menu_source_ad and menu_target_ad flags from AdConfig;
     * each stays false if its read throws.
     */
    boolean isLoading = false;
    boolean isPointerShown = false;

    /**
     * Delays in milliseconds before cloud OCR starts, passed to postDelayed; the purchased value
     * applies when the source language is bought.
     */
    private int cloudOcrDelay;
    private int cloudOcrPurchasedDelay;

    private Handler mainHandler;

    private int anchorDelay;

    private float lineSpacingFactor;

    /**
     * Interstitial delay is delay_initial plus a random value from 0 to delay_random_max
     * inclusive; both stay 0 if the JSON fails to parse.
     */
    private int interstitialInitialDelay;
    private int interstitialRandomMax;

    AnimationDrawable loadingAnimation2;

    private FrameLayout bubbleContainer;
    private ImageView bubbleImage;
    private WindowManager.LayoutParams bubbleLayoutParams;
    private ImageView closeButtonImage;
    private WindowManager.LayoutParams closeLayoutParams;
    private ImageView bottomLeftCorner;
    private WindowManager.LayoutParams bottomLeftParams;
    private ImageView bottomRightCorner;
    private WindowManager.LayoutParams bottomRightParams;

    private ImageView copyImage;

    private FrameLayout bannerContainer;

    /**
     * Boxes a boolean so it can be stored as a view tag by tagMenuChild.
     */
    private class BooleanHolder {

        boolean flag;

        BooleanHolder(boolean b) {
            flag = b;
        }
    }

    /**
     * Created lazily; null means no source-language change has been requested yet, which lets the
     * first change run without the debounce delay.
     */
    private Handler languageChangeHandler;

    /**
     * Capped by setAdReward at the sum of the two configured rewards.
     */
    private SecureInt rewardItem;
    private int adRewardAmount;

    /**
     * Reset to 0 each time a scheduled interstitial fires.
     */
    private SecureLong interstitialCounter;

    private Handler adHandler;

    /**
     * Holds a language code until launch() opens the source-set alert; the new-task flag is needed
     * because a Service is not an Activity context, and clearing alertLauncher afterwards drops
     * the pending launcher.
     */
    class SourceSetLauncher {
        private String languageCode;

        SourceSetLauncher(String languageCode) {
            this.languageCode = languageCode;
        }

        void launch() {
            Intent intent = AlertSourceSetActivity.createIntent(getApplicationContext(), languageCode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            alertLauncher = null;
        }
    }

    /**
     * The target language falls back only when remote config reports it unavailable and the last
     * load is old enough. Each ad flag is read in its own try block, so one failing key leaves the
     * other flag and the later settings untouched.
     */
    private void initRemoteConfig() {
        AppLog.trace(logger, "#### initFirebaseRemoteConfig() ####");

        boolean isTargetAvailable = RemoteConfig.isTargetAvailable(TranslateService.targetLanguage);
        AppLog.trace(logger, "isTargetAvailable : " + isTargetAvailable);
        if (!isTargetAvailable) {
            long lastLoad = AppDataStore.getLastLoadTime(getApplicationContext());
            long now = System.currentTimeMillis();

            // Fall back to the default target language when the last load is over two minutes old
            int diffMinutes = (int) ((now - lastLoad) / 60000);
            // Integer division drops the remainder: a gap of 170000 ms gives 2 and keeps the
            // target, while 180000 ms gives 3 and replaces it.
            if (diffMinutes > 2) {
                TranslateService.targetLanguage = LanguageManager.getLanguage3(getApplicationContext(), translationEngine);
                AppLog.debug(logger, "targetLanguage : " + TranslateService.targetLanguage);
            }
        }

        try {
            isLoading = AdConfig.getBoolean("menu_source_ad");
            AppLog.debug(logger, "menu_source_ad: " + isLoading);
        } catch (Exception e) {
            AppLog.error(e);
        }

        try {
            isPointerShown = AdConfig.getBoolean("menu_target_ad");
            AppLog.debug(logger, "menu_target_ad: " + isPointerShown);
        } catch (Exception e) {
            AppLog.error(e);
        }

        // The remote values are longs narrowed to int for use as millisecond delays.
        cloudOcrDelay = (int) RemoteConfig.getLong("cloud_ocr_delay");
        cloudOcrPurchasedDelay = (int) RemoteConfig.getLong("cloud_ocr_purchased_delay");

        anchorDelay = (int) RemoteConfig.getLong("anchor_pointer_delay");

        try {
            // The timing is stored as a JSON string; a missing key or bad JSON skips the remaining
            // assignments and leaves earlier values in place.
            JSONObject object = new JSONObject(AdConfig.getString("show_interstitial_timing"));
            interstitialInitialDelay = object.getInt("delay_initial");
            AppLog.debug(logger, "SHOW_INTERSTITIAL_TIMING_INITIAL: " + interstitialInitialDelay);

            interstitialRandomMax = object.getInt("delay_random_max");
            AppLog.debug(logger, "SHOW_INTERSTITIAL_RANDOM_MAX: " + interstitialRandomMax);
        } catch (Exception e) {
            AppLog.error(e);
        }

    }

    /**
     * Picks a random delay, then hands four runnables to showInterstitialAdDelayed in the order
     * start, dismiss, reward, default.
     */
    private void showTranslateInterstitialAd2() {
        AppLog.trace(logger, "#### showTranslateInterstitialAd() ####");

        if (sourceLanguage == null) {
            sourceLanguage = PreferenceStore.getSourceLanguage(getApplicationContext());
        }

        AppLog.debug(logger, " rewardItem.get() : " + rewardItem.get());

        // nextInt needs a positive bound, so interstitialRandomMax must be at least 0. Example:
        // initial 2000 and max 1000 give a delay from 2000 to 3000 ms.
        int show_interstitial_delay = interstitialInitialDelay + new Random().nextInt(interstitialRandomMax + 1);
        AppLog.debug(logger, " show_interstitial_delay : " + show_interstitial_delay);
        showInterstitialAdDelayed(new Runnable() {
            @Override
            public void run() {

                // Start callback: runs on the main thread when the ad fires, and only if the
                // service is still active.
                setAdShowing(TranslateService.this, false);

                resetMenuState();

                setMenuVisibility(false, true);
                setInterstitialVisible(TranslateService.this, false);
                updateBanner(false);

            }
        }, new Runnable() {
            @Override
            public void run() {
                // Dismiss callback: stored in closedCallback for later use.
                updateAdReward(true);
            }
        }, new Runnable() {
            @Override
            public void run() {

                // Reward callback: sets the reward to the click reward value without refreshing
                // the indicator, since the second argument is false.
                int reward_ad = AdConfig.getInt("ad_interstitial_click_reward");
                setAdReward(reward_ad, false);

            }
        }, new Runnable() {
            @Override
            public void run() {

                // Default callback, stored in defaultCallback; the anchor pointer is reset only
                // when setMenuVisibility reports true.
                setAdShowing(TranslateService.this, true);

                if (setMenuVisibility(true, true)) {
                    resetAnchorPointer();
                }

                setInterstitialVisible(TranslateService.this, true);
                updateBanner(true);

            }
        }, show_interstitial_delay);

    }

    /**
     * Drops every pending post on adHandler, including an interstitial not yet fired; any
     * exception, such as adHandler still being null, is swallowed.
     */
    private void cancelInterstitialCallbacks() {
        try {
            adHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts a view's position into absolute screen coordinates.
     */
    private Point getViewScreenLocation(View view) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);

    }

    /**
     * Example: Constants 1080x2280, status bar 63, soft buttons 126. Portrait gives 1080x2280 with
     * range 1080x2091; landscape gives 2280x1080 with range 2154x1017.
     */
    private void updateLayoutForOrientation(int orientation) {

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            screenWidth = Constants.height > Constants.width
                    ? Constants.width
                    : Constants.height;
            screenHeight = Constants.height > Constants.width
                    ? Constants.height
                    : Constants.width;

            screenWidth2 = screenWidth;
            screenHeight2 = screenHeight - Constants.statusBarHeight - Constants.softButtonsBarHeight;

        } else {

            screenWidth = Constants.width > Constants.height
                    ? Constants.width
                    : Constants.height;
            screenHeight = Constants.width > Constants.height
                    ? Constants.height
                    : Constants.width;

            screenWidth2 = screenWidth - Constants.softButtonsBarHeight;
            screenHeight2 = screenHeight - Constants.statusBarHeight;

        }

        AppLog.trace(logger, "orientation == Configuration.ORIENTATION_PORTRAIT : " + (orientation == Configuration.ORIENTATION_PORTRAIT));
        AppLog.trace(logger, "pointerHorizontalRange : " + screenWidth2);
        AppLog.trace(logger, "pointerVerticalRange : " + screenHeight2);
        AppLog.trace(logger, "screen_w : " + screenWidth);
        AppLog.trace(logger, "screen_h : " + screenHeight);
        AppLog.trace(logger, "Constants.statusBarHeight : " + Constants.statusBarHeight);
        AppLog.trace(logger, "Constants.softButtonsBarHeight : " + Constants.softButtonsBarHeight);

        int dimen_pointer_thumb = (int) getResources().getDimension(R.dimen.dimen_pointer_thumb);
        // With a thumb dimension of 48 px and a screen height of 2280, this is 2280 - 168 = 2112.
        pointerCorrectPosY = screenHeight - (int) (dimen_pointer_thumb * 3.5);

        AppLog.trace(logger, "dimen_pointer_thumb " + dimen_pointer_thumb +
                "  pointer_correct_pos_y " + pointerCorrectPosY);

    }

    /**
     * adRewardAmount records the value before the cap. Example: ad_reward 10 and click reward 5
     * cap a reward of 20 to 15, while adRewardAmount stays 20. Passing true also refreshes the
     * indicator.
     */
    private void setAdReward(int reward, boolean b) {
        rewardItem.set(reward);
        adRewardAmount = rewardItem.get();

        // Cap the reward at the sum of both configured rewards
        int ad_reward_value = AdConfig.getInt("ad_reward");
        int ad_reward_interstitial_click_value = AdConfig.getInt("ad_interstitial_click_reward");
        int max_reward_ad = ad_reward_value + ad_reward_interstitial_click_value;
        if (rewardItem.get() > max_reward_ad) {
            rewardItem.set(max_reward_ad);
        }

        AppLog.trace(logger, "adReward rewardItem : " + rewardItem);

        if (b) {
            indicateItem2();
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one. When the delay ends, the check is skipped if the service is no longer active.
     */
    private void scheduleForceUpdateCheck(long delayMs) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isActive()) {
                    return;
                }

                AppLog.trace(logger, "#### forceUpdateCheck() ####");

                long latest_version = RemoteConfig.getLong("force_update_version");

                AppLog.debug(logger, "BuildConfig.VERSION_CODE : " + BuildConfig.VERSION_CODE);
                AppLog.debug(logger, "force_update_version : " +
                        RemoteConfig.getLong("force_update_version"));

                if (BuildConfig.VERSION_CODE < latest_version) {
                    launchForceUpdate();
                }

            }
        }, delayMs);
    }

    /**
     * A null bitmap is ignored. Otherwise the source language decides the path: cloud recognition
     * when allowed, local recognition at once otherwise.
     */
    private void processCapturedBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        boolean isPurchased = PurchaseManager.isPurchased(sourceLanguage.id);
        final PurchaseItem purchaseItem = PurchaseManager.getPurchaseItem(sourceLanguage.id);

        boolean requestCloudOcr;
        if (LanguageId.AUTO == sourceLanguage.id) {
            requestCloudOcr = !interstitialPending;
        } else {
            boolean isLanguageAvailable = LanguageManager.isOcrSupported(sourceLanguage.id);
            boolean isLanguageAvailable2 = RemoteConfig.isSourceAvailable(sourceLanguage);
            // A fixed source language needs OCR support plus either remote availability or a
            // purchase before the cloud path is used.
            requestCloudOcr = isLanguageAvailable && (isLanguageAvailable2 || isPurchased);
        }

        if (requestCloudOcr) {

            try {
                // Clears all earlier pending posts on mainHandler, so only the latest capture can
                // start cloud recognition.
                mainHandler.removeCallbacksAndMessages(null);
            } catch (Exception ignored) {
            }

            int delay = this.cloudOcrDelay;
            if (isPurchased) {
                delay = cloudOcrPurchasedDelay;
            }

            // Cloud recognition starts only if the pointer is still pressed after the delay
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!isPointerPressed) {
                        return;
                    }

                    hideDelay = 1;

                    ocrProcessor.recognizeWithCloud(getApplicationContext(), bitmap, AdConfig.ocrOption.get(),
                            sourceLanguage.code, sourceLanguage.isNonSpacingLanguage);

                    AnalyticsLogger.logCloudOcr(getApplicationContext(), purchaseItem, sourceLanguage, targetLanguage);

                }
            }, delay);

        } else {

            hideDelay = 0;

            ocrProcessor.recognize(getApplicationContext(), AdConfig.ocrOption.get(), bitmap);

            AnalyticsLogger.logOcr(getApplicationContext(), purchaseItem, sourceLanguage, targetLanguage);

        }

    }

    /**
     * Centers bottomView on the point, but only when setBottomViewVisible returns true. Example:
     * point (500, 800), a 100x100 view and a 63 px status bar not at the top give x 450 and y 687.
     */
    private void moveSettleDownCircle(Point point) {
        AppLog.trace(logger, "#### setSettleDownCircleVisible() ####");
        boolean isNeedInitialize = setBottomViewVisible(true);
        if (isNeedInitialize) {
            settleDownCircleParams.x = point.x - bottomView.getWidth() / 2;
            settleDownCircleParams.y = point.y - bottomView.getHeight() / 2 -
                    ((isAtScreenTop()) ? 0 : Constants.statusBarHeight);
            updateLayout(bottomView, settleDownCircleParams);
        }
    }

    /**
     * Adds one highlight view per OCR item, shifted up by the status bar height when it is not at
     * the top. A single-item paragraph stops before the four corner views are placed.
     */
    private void drawCapturedParagraph2(@NonNull CapturedParagraph paragraph) {
        AppLog.trace(logger, "#### drawCapturedParagraph() ####");

        clearCapturedContainer2();

        boolean status_bar_at_top = isAtScreenTop();

        int totalNum = paragraph.getItemCount();
        for (int i = 0; i < totalNum; i++) {
            OcrItem item = paragraph.getItem(i);

            View view = new View(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    item.getBounds().width(), item.getBounds().height());
            layoutParams.leftMargin = item.getBounds().left;
            layoutParams.topMargin = item.getBounds().top -
                    ((status_bar_at_top) ? 0 : Constants.statusBarHeight);
            view.setBackgroundResource(R.color.selected_text_color);
            bubbleContainer.addView(view, layoutParams);

        }

        if (totalNum == 1) {
            return;
        }

        // The margin pushes the corners outward. Example: bounds 100,200 to 600,400, margin 8 and
        // 40 px corners give the bubble at (92, 192), close x 568 and bottom-left y 368.
        int margin = (int) UnitConverter.toPixels(lineSpacingFactor);

        bubbleLayoutParams.x = paragraph.getBounds().left - margin;
        bubbleLayoutParams.y = paragraph.getBounds().top - margin -
                ((status_bar_at_top) ? 0 : Constants.statusBarHeight);

        setTranslateIndicatorVisible(true);
        updateLayout(bubbleImage, bubbleLayoutParams);

        closeLayoutParams.x = paragraph.getBounds().right - closeButtonImage.getWidth() + margin;
        closeLayoutParams.y = paragraph.getBounds().top - margin -
                ((status_bar_at_top) ? 0 : Constants.statusBarHeight);

        setSwapIndicatorVisible(true);
        updateLayout(closeButtonImage, closeLayoutParams);

        bottomLeftParams.x = paragraph.getBounds().left - margin;
        bottomLeftParams.y = paragraph.getBounds().bottom - bottomLeftCorner.getHeight() + margin;
        bottomLeftParams.y -= (status_bar_at_top) ? 0 : Constants.statusBarHeight;

        setSourceIndicatorVisible(true);
        updateLayout(bottomLeftCorner, bottomLeftParams);

        bottomRightParams.x = paragraph.getBounds().right - bottomRightCorner.getWidth() + margin;
        bottomRightParams.y = paragraph.getBounds().bottom - bottomRightCorner.getHeight() + margin;
        bottomRightParams.y -= (status_bar_at_top) ? 0 : Constants.statusBarHeight;

        setTargetIndicatorVisible(true);
        updateLayout(bottomRightCorner, bottomRightParams);

    }

    /**
     * Matches the child by identity, retags only the first match, and does nothing when
     * bannerContainer is null.
     */
    private void tagMenuChild(@NonNull Object object,
                              boolean flag) {

        if (bannerContainer == null) {
            return;
        }

        for (int i = 0; i < bannerContainer.getChildCount(); i++) {

            if (bannerContainer.getChildAt(i) == object) {
                bannerContainer.getChildAt(i).setTag(null);
                bannerContainer.getChildAt(i).setTag(new BooleanHolder(flag));
                break;
            }

        }
    }

    /**
     * Always posts instead of running directly, so even on the main thread the runnable runs after
     * the current message.
     */
    private void runOnMainThread(@NonNull Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * On success the runnable is posted to a Handler created inside onInit, on that thread's
     * looper. On failure the listener gets onError with ERROR, even though it is marked NonNull.
     */
    private void initTextToSpeech(final Runnable runnable,
                                  @NonNull final UtteranceProgressListener progressListener) {

        textToSpeech = new TextToSpeech(
                getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                boolean ok = (status == TextToSpeech.SUCCESS);
                if (ok) {

                    Handler handler = new Handler();
                    handler.post(runnable);

                } else {

                    if (progressListener != null) {
                        progressListener.onError("onInit", TextToSpeech.ERROR);
                    }

                }
            }
        });

    }

    /**
     * Shows the interstitial with no delay.
     */
    final void showInterstitialAd2(@Nullable final Runnable onInterstitialStart,
                                   @Nullable final Runnable onInterstitialDismiss,
                                   @Nullable final Runnable onInterstitialReward,
                                   @Nullable final Runnable onInterstitialDefault) {
        AppLog.trace(logger, "#### showInterstitialAd() ####");

        showInterstitialAdDelayed(onInterstitialStart,
                onInterstitialDismiss,
                onInterstitialReward,
                onInterstitialDefault,
                0L);
    }

    /**
     * Hold the callbacks of the most recently fired interstitial; each firing overwrites all
     * three.
     */
    private Runnable closedCallback;
    private Runnable interstitialRewardCallback;
    private Runnable defaultCallback;

    /**
     * The posted runnable increments the failure count and resets the counter before it shows
     * anything. The viewer activity is started even when the service is inactive; only the start
     * callback depends on isActive.
     */
    private void showInterstitialAdDelayed(@Nullable final Runnable onInterstitialStart,
                                           @Nullable final Runnable onInterstitialDismiss,
                                           @Nullable final Runnable onInterstitialReward,
                                           @Nullable final Runnable onInterstitialDefault,
                                           long delay) {

        AppLog.trace(logger, "#### showInterstitialAd(" + delay + ") ####");

        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                increaseAdFailureCount();

                interstitialCounter.set(0L);

                if (isActive() && onInterstitialStart != null) {

                    AppLog.debug(logger, "----  onInterstitialStart runner ----");

                    runOnMainThread(onInterstitialStart);

                }

                closedCallback = onInterstitialDismiss;
                interstitialRewardCallback = onInterstitialReward;
                defaultCallback = onInterstitialDefault;

                Intent intent = InterstitialViewerActivity.createIntent(
                        getApplicationContext(), sourceLanguage.code);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        }, delay);
    }

    /**
     * Launches the finish alert, posts the foreground notification, then stops the service.
     */
    private void finishWithAlert(String codeSrc) {
        Intent intent = AlertFinishServiceActivity.createIntent(getApplicationContext(), codeSrc);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        showForegroundNotification();
        stopSelf();
    }

    /**
     * The change runs on languageChangeHandler; an exception is logged and leaves sourceLanguage
     * as it was. The overlay update is skipped for premium users.
     */
    private void changeSourceLanguage(final String languageCode,
                                      final TextDetectMode textDetectMode,
                                      final boolean indicateItem) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppLog.trace(logger, "#### setMenuLanguage run() ####");
                try {

                    TranslateService.sourceLanguage = LanguageManager.getLanguageFromCode(
                            getApplicationContext(), translationEngine, languageCode);
                    AppLog.debug(logger, "ACTION_SETTINGS_SET_SOURCE_LANG sourceLanguage : "
                            + String.valueOf(sourceLanguage));
                    AppLog.debug(logger, "ACTION_SETTINGS_SET_SOURCE_LANG textDetectMode " +
                            String.valueOf(textDetectMode));

                    setControlMenu2();
                    resetMenuState();

                    indicateItem2();
                    AppLog.debug(logger, "ACTION_SETTINGS_SET_SOURCE_LANG indicateItem "
                            + indicateItem);

                    if (!isPremium()) {
                        setOverlayVisibility(indicateItem, true);
                    }

                } catch (Exception ex) {
                    AppLog.error(ex);
                }
            }
        };

        // The first change runs at once; later ones are debounced by one second
        if (languageChangeHandler == null) {
            languageChangeHandler = new Handler();
            languageChangeHandler.post(runnable);
        } else {
            // Example: three calls within a second. The first runs at once, the second is queued
            // and then removed by the third, which runs 1000 ms after its own call.
            languageChangeHandler.removeCallbacksAndMessages(null);
            languageChangeHandler.postDelayed(runnable, 1000L);
        }

        AppLog.debug(logger, "change source postDelayed " + languageCode);

    }

    /**
     * The copy button stays disabled while speech plays and is re-enabled when the utterance
     * finishes or fails.
     */
    private void speakText(@Nullable String text, @NonNull String language) {

        AnalyticsLogger.logTts(getApplicationContext());

        copyImage.setEnabled(false);
        copyImage.setClickable(false);

        playTts(text, language, new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                AppLog.debug(logger, "tts onStart " + utteranceId);
                copyImage.setEnabled(false);
                copyImage.setClickable(false);
            }

            @Override
            public void onDone(String utteranceId) {

                AppLog.debug(logger, "tts onDone " + utteranceId + " isPointerPressed " + isPointerPressed);

                // Listener callbacks may arrive off the main thread, so view changes are posted to
                // it. The anchor is reset only when the pointer is no longer pressed.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            copyImage.setEnabled(true);
                            copyImage.setClickable(true);

                            if (!isPointerPressed) {
                                resetAnchorPointer();
                            }

                        } catch (Exception ex) {
                            AppLog.error(ex);
                        }
                    }
                });

            }

            @Override
            public void onError(String utteranceId) {
                // Both error overloads delegate to onDone, so a failed utterance also re-enables
                // the copy button.
                onDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                onDone(utteranceId);
            }
        });

    }

}
