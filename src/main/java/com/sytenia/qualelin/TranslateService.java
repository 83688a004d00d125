/*
 * Runs a screen-overlay translation service that captures the screen while an on-screen pointer is
 * held, turns the bitmap into text lines, and translates the paragraph under the pointer. The
 * constructor wires three callback objects: the capture listener decides between cached lines and
 * a fresh cloud recognition, the OCR callback fills the shared line lists, and the translation
 * listener checks purchase and remote-config gates before applying a result and deducting a reward
 * item. Nearly every callback reads isPointerPressed, so releasing the pointer quietly drops late
 * results. Detection constants come from remote config and reach the OCR engine only if loaded
 * before initOcrEngine runs.
 */
package com.sytenia.qualelin;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.sytenia.qualelin.capture.AppState;
import com.sytenia.qualelin.c.Constants;
import com.sytenia.qualelin.config.PurchaseRule;
import com.sytenia.qualelin.c.RemoteConfig;
import com.sytenia.qualelin.data.material.SecureInt;
import com.sytenia.qualelin.data.material.SecureLong;
import com.sytenia.qualelin.firebase.FirebaseLogger;
import com.sytenia.qualelin.log.AppLog;
import com.sytenia.qualelin.log.LogContext;
import com.sytenia.qualelin.ocr.CapturedParagraph;
import com.sytenia.qualelin.ocr.OcrEngine;
import com.sytenia.qualelin.ocr.OcrItem;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslateResultListener;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.ui.dialog.AlertDialogActivity;
import com.sytenia.qualelin.ui.dialog.AlertFinishServiceActivity;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import java.util.List;

import org.json.JSONObject;

public class TranslateService extends Service {

    /**
     * Holds one boolean that can be changed after construction, so a single instance can be shared
     * by reference.
     */
    private class BooleanHolder {
        boolean flag;

        BooleanHolder(boolean value) {
            flag = value;
        }
    }

    /**
     * Keeps a language code so the source-language alert can be opened later with the code chosen
     * when the launcher was built.
     */
    class SourceSetLauncher {
        private String languageCode;

        SourceSetLauncher(String languageCode) {
            this.languageCode = languageCode;
        }

        void launch() {
            Intent intent = AlertSourceSetActivity.newIntent(getApplicationContext(), languageCode);
            // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, because
            // there is no calling activity task to join.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Clears the service's reference once the alert has been started, so the same launcher
            // is not kept for a later launch.
            alertLauncher = null;
        }
    }

    /**
     * Static, so the target and source languages, detect mode and running flags are shared by
     * every instance of this class within the process.
     */
    static Language targetLanguage;
    private static boolean isRunning;
    private static String capturedText;
    private static long lastTimeMillis;
    private static boolean isStarted;
    static TextDetectMode detectMode;
    /**
     * Read by the translation listener and by loadDetectConstants, where a null value makes the
     * per-language lookup fail and fall back to the default constants.
     */
    static Language sourceLanguage;
    AnimationDrawable loadingAnimation;
    AnimationDrawable loadingAnimation2;
    boolean captureEnabled;
    private View pointerView;
    private WindowManager.LayoutParams pointerLayoutParams;
    private ImageView pointerImage;
    private ImageView bottomBarIcon;
    private SpinKitView loadingSpinner;
    private ImageView expandIcon;
    private ImageView collapseIcon;
    private int dragPointerMargin;
    private int pointerOffsetY;
    private int pointerDragLimit;
    private int pointerOffsetX;
    private boolean anchorPointer;
    private int activePointerId;
    private View settleDownCircleView;
    private WindowManager.LayoutParams settleDownCircleParams;
    private boolean isPointerPressed;
    private float anchorX;
    private float anchorY;
    private ImageView bottomLeftCorner;
    private WindowManager.LayoutParams bottomLeftParams;
    private ImageView bottomRightCorner;
    private WindowManager.LayoutParams bottomRightParams;
    /**
     * Lines from the latest recognition; the capture listener replaces them with the cache when a
     * cached result exists.
     */
    private List<OcrItem> recognizedLines;
    /**
     * Non-null once the OCR callback has delivered a list, which makes onCaptured reuse it instead
     * of requesting cloud recognition again.
     */
    private List<OcrItem> recognizedLinesCache;
    private CapturedParagraph capturedParagraph;
    private long lastPressTime;
    private Point lastPoint;
    private FrameLayout resultContainer;
    private WindowManager.LayoutParams resultLayoutParams;
    private View menuView;
    private View controlMenuView;
    private ImageView closeButtonImage;
    private View resultView;
    private ImageView closeImage;
    private ImageView copyImage;
    private ImageView engineLogoButton;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private int sourceTextColor;
    private int resultTextColor;
    private Runnable captureRunnable;
    private boolean useAndroidOcrForAutoSource;
    private int pointerMode;
    private FrameLayout bubbleContainer;
    private ImageView bubbleImage;
    private WindowManager.LayoutParams bubbleLayoutParams;
    private ImageView closeTargetImage;
    private WindowManager.LayoutParams closeTargetParams;
    private WindowManager.LayoutParams bannerLayoutParams;
    private FrameLayout bannerContainer;
    private int bannerHeight;
    private boolean bannerLoaded;
    private Runnable bannerRunnable;
    private StyleSpan boldSpan;
    private StyleSpan italicSpan;
    private boolean resultShown;
    private boolean interstitialPending;
    private boolean animationEnabled;
    private SourceSetLauncher alertLauncher;
    private TextToSpeech textToSpeech;
    private NotificationChannel notificationChannel;
    private ConfigChangedReceiver configReceiver;
    private Handler clipHandler;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;
    private Runnable hideRunnable;
    private Runnable adRunnable;
    private Runnable clipRunnable;
    private View bannerView;
    private WindowManager windowManager;
    private int screenWidth2;
    private int screenHeight2;
    private int orientationMode;
    private AppState screenCapture;
    private OcrEngine ocrProcessor;
    private CharSequence pendingText;
    private Point pointerPosition;
    private CharSequence translatedText;
    private View bottomView;
    private View bottomView2;
    private View menuBackdrop;
    private ImageView closeIcon;
    private WindowManager.LayoutParams closeLayoutParams;
    private BackgroundFader[] menuItems;
    private int layoutFlag;
    private Rect bounds;
    LogContext logger = new LogContext(getClass().getName(),
            getClass().getSimpleName(), Thread.currentThread());
    /**
     * Starts from the globally stored screen size; these are the first two size values handed to
     * AppState in initScreenCapture.
     */
    private int screenWidth = Constants.width;
    private int screenHeight = Constants.height;
    /**
     * Default engine until changed elsewhere.
     */
    private TranslationEngine translationEngine = TranslationEngine.GOOGLE;
    private int alphaValue = -1;
    boolean isLoading = false;
    boolean isPointerShown = false;
    private SecureInt secureCounter = new SecureInt();
    /**
     * Both settle values are fixed in the constructor and cannot be changed later because the
     * fields are final.
     */
    private final int pointerSettleDelay;
    private final int pointerSettleDistance;
    private Handler settleHandler;
    private Runnable emptyCallback;
    private AppState.AdLoader captureListener;
    /**
     * The pointer states are encoded as 0 for released and 1 for pressed.
     */
    private final int pointerStateReleased;
    private final int pointerStatePressed;
    private int cloudOcrDelay;
    private int cloudOcrPurchasedDelay;
    private Handler ocrHandler;
    private OcrEngine.OcrCallback detectorListener;
    /**
     * These defaults, set in the constructor, stay in effect when loadDetectConstants cannot read
     * remote values. CONTINUOUS_MIN_SPACING_FACTOR is never read from remote config, so it keeps
     * 5.8.
     */
    private int captureCompressQuality;
    private float d_const;
    private float LINE_OVERLAP_LIMIT;
    private float LINE_DISTANCE_MAX;
    private float HEIGHT_RATIO_LIMIT;
    private float D_CONST_LINE_DIFF;
    private float r1_limit;
    private float r2_limit;
    private float CONTINUOUS_MIN_SPACING_FACTOR;
    private Handler delayHandler;
    private TranslateResultListener translateListener;
    /**
     * Ten spaces, fixed in the constructor.
     */
    private final String paddingText;
    private final int maxLines;
    private int lineGap;
    private int hideDelay;
    private Handler hideHandler;
    private int interstitialInitialDelay;
    private int interstitialRandomMax;
    private SecureInt rewardItem;
    private Handler adHandler;
    private SecureLong interstitialCounter;

    /**
     * Each new Handler() here binds to the looper of the thread running this constructor, so
     * everything later posted to these handlers runs on that thread.
     */
    public TranslateService() {
        pointerSettleDelay = 180;
        pointerSettleDistance = 12;
        settleHandler = new Handler();
        // Re-checks both conditions when it runs. If the pointer was released or moved off its
        // settle spot after the post, the settle-down action is skipped.
        emptyCallback = new Runnable() {
            @Override
            public void run() {
                AppLog.debug(logger, "isPointerPressed : " + isPointerPressed
                        + " isPointerSettleDownPosition() : " + isPointerSettled());
                if (isPointerPressed && isPointerSettled()) {
                    onPointerSettleDown2();
                }
            }
        };
        // Receives screen-capture events. Its answers to onCaptureStarted and isCaptureRequested
        // follow isPointerPressed, so a capture is only treated as wanted while the pointer is
        // held.
        captureListener = new AppState.AdLoader() {
            @Override
            public void onPermissionDenied() {
                // The alert is raised through runOnMainThread, so this callback works whatever
                // thread reports the denial.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithAlert("Drawing permission is required for "
                                + getString(R.string.app_name)
                                + " usage.\n\nPlease restart the app.");
                    }
                });
            }

            @Override
            public void onCaptured(Bitmap result) {
                AppLog.debug(logger, "recognizedLines : " + String.valueOf(recognizedLines));
                AppLog.debug(logger, "recognizedLinesCache : " + String.valueOf(recognizedLinesCache));
                // With no cached lines, capture stops and the bitmap goes to cloud recognition,
                // which fills the cache through detectorListener. With a cache, the lines are
                // reused and only the paragraph lookup at the pointer center runs.
                if (recognizedLinesCache == null) {
                    screenCapture.stop();
                    onRequestCloudOcr(result);
                } else {
                    recognizedLines = recognizedLinesCache;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The pointer may have been released between capture and this
                                // posted run; in that case nothing is processed.
                                if (isPointerPressed) {
                                    processRecognizedParagraph2(getPointerCenter());
                                }
                            } catch (Exception e) {
                                // Exceptions from paragraph processing are logged and swallowed,
                                // so the main-thread task ends normally.
                                AppLog.error(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showErrorToast(getApplicationContext(), getString(R.string.unable_extract_text));
                        // After the error toast, the translate container is cleared so no stale
                        // result stays on screen.
                        clearTranslateContainer2();
                    }
                });
            }

            @Override
            public void onRequestCloudOcr(Bitmap result) {
                // Without a network connection only a toast is shown and the bitmap is dropped;
                // nothing retries it.
                if (!ToastHelper.isNetworkAvailable(getApplicationContext())) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.check_network_connetion));
                        }
                    });
                    return;
                }
                processCapturedBitmap(result);
            }

            @Override
            public boolean onCaptureStarted() {
                // Progress and the pressed thumb image appear only while the pointer is held. The
                // icon changes only when updatePointerPressed reports true.
                if (isPointerPressed) {
                    showCaptureProgress(true);
                    if (updatePointerPressed(true)) {
                        bottomBarIcon.setImageResource(R.drawable.img_pointer_drag_thumb_pressed);
                    }
                }
                return isPointerPressed;
            }

            @Override
            public boolean isCaptureRequested() {
                return isPointerPressed;
            }

            @Override
            public void onKnoxRestricted() {
                // Waits 2000 ms before showing the restriction alert, and shows it only if the
                // service is still active and the pointer is still held at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive() && isPointerPressed) {
                            Intent intent = AlertDialogActivity.newIntent(getApplicationContext(),
                                    getString(R.string.unable_extract_text_by_knox_mode));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }, 2000L);
            }
        };
        pointerStateReleased = 0;
        pointerStatePressed = 1;
        cloudOcrDelay = 800;
        cloudOcrPurchasedDelay = 400;
        ocrHandler = new Handler();
        // Recognition results land here and are stored in both the working list and the cache. The
        // three error callbacks only log, leaving the previous lists unchanged.
        detectorListener = new OcrEngine.OcrCallback() {
            @Override
            public void onDependenciesUnavailable() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(getApplicationContext(),
                                "Detector dependencies are not yet available.");
                    }
                });
            }

            @Override
            public void onRecognized(List<OcrItem> list) {
                // Assigns the same list object to both fields, so any change to its contents shows
                // through both references.
                recognizedLines = list;
                recognizedLinesCache = list;
            }

            @Override
            public void onAnnotateError() {
                AppLog.info(logger, "---- onAnnotateError() ----");
            }

            @Override
            public void onExecuteError() {
                AppLog.info(logger, "---- onExecuteError() ----");
            }

            @Override
            public void onResponsesError() {
                AppLog.info(logger, "---- onResponsesError() ----");
            }
        };
        captureCompressQuality = 50;
        d_const = 0.7F;
        LINE_OVERLAP_LIMIT = 0.2F;
        LINE_DISTANCE_MAX = 1.6F;
        HEIGHT_RATIO_LIMIT = 0.62F;
        D_CONST_LINE_DIFF = 0.33F;
        r1_limit = 0.48F;
        r2_limit = 0.12F;
        CONTINUOUS_MIN_SPACING_FACTOR = 5.8F;
        delayHandler = new Handler();
        // Handles translation outcomes. Success is applied on the main thread after the gates, and
        // the two fatal cases open an activity, remove the overlays and stop the service.
        translateListener = new TranslateResultListener() {
            @Override
            public void onDownloadManagerDisabled() {
                Intent intent = AlertFinishServiceActivity.newIntent(getApplicationContext(),
                        "DownloadManager is disabled. Please enable it.");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                removeOverlayViews();
                // Overlays are removed before stopSelf so no window is left attached once the
                // service stops.
                stopSelf();
            }

            @Override
            public void onSucceed(Language detectedLanguage, String originalText, String resultText,
                                  boolean fromCache, String logMessage) {
                AppLog.debug(logger, "#### TranslateResultListener onSucceed(" + resultText + ") ####");
                runOnMainThread(new Runnable() {
                    @Override
                    @SuppressLint("StringFormatInvalid")
                    public void run() {
                        // Progress is hidden and any toast cancelled for every successful result,
                        // even one that is then discarded.
                        showTranslateProgress(false);
                        ToastHelper.cancelToast();
                        // A result is applied only if there is pending text, translated text, or
                        // the pointer is still held; otherwise it is dropped.
                        if (!TextUtils.isEmpty(pendingText) || !TextUtils.isEmpty(translatedText)
                                || isPointerPressed) {
                            boolean deduceWhenCached = RemoteConfig.getBoolean("deduce_item_when_cached");
                            AppLog.info(logger, "deduce_item_when_cached : " + deduceWhenCached);
                            AppLog.info(logger, "sourceLanguage.id : " + sourceLanguage.id);
                            // Purchase and open-language gates run only for automatic source
                            // detection, using the language the translator reported.
                            if (sourceLanguage.id == LanguageId.AUTO) {
                                AppLog.info(logger, "detectedLanguage : " + String.valueOf(detectedLanguage));
                                if (detectedLanguage != null) {
                                    AppLog.info(logger, "detectedLanguage.id : " + detectedLanguage.id);
                                    if (detectedLanguage.id != null) {
                                        try {
                                            boolean available = PurchaseManager.isAvailable(detectedLanguage.id);
                                            AppLog.info(logger, detectedLanguage.id + " isAvailable : " + available);
                                            AppLog.info(logger, "isPurchaseRequired(" + detectedLanguage.id.toString() + ") : "
                                                    + PurchaseRule.isPurchaseRequired(detectedLanguage));
                                            // A paid language without a purchase clears the
                                            // captured container, shows the purchase alert and
                                            // returns, so no result is applied and no reward item
                                            // is deducted.
                                            if (PurchaseRule.isPurchaseRequired(detectedLanguage) && !available) {
                                                clearCapturedContainer2();
                                                String languageName = LanguageManager.getLocalizedName(detectedLanguage.id);
                                                AppLog.info(logger, "isPurchaseRequired : "
                                                        + getString(R.string.toast_requires_purchase, languageName));
                                                Intent intent = AlertDialogActivity.newIntent(getApplicationContext(),
                                                        getString(R.string.toast_requires_purchase, languageName));
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                return;
                                            }
                                            // A language closed by remote config and not purchased
                                            // shows an alert and returns, again without applying
                                            // or deducting.
                                            if (!RemoteConfig.isLanguageOpen(detectedLanguage) && !available) {
                                                String languageName = LanguageManager.getName(detectedLanguage.id);
                                                Intent intent = AlertDialogActivity.newIntent(getApplicationContext(),
                                                        languageName + " temporarily closed");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                return;
                                            }
                                        } catch (Exception e) {
                                            // Any exception in the gates is printed and the flow
                                            // continues to apply the result.
                                            e.printStackTrace();
                                        }
                                    }
                                    // Deduction needs a true return and either the
                                    // cached-deduction flag or a fresh result. For example,
                                    // fromCache true with the flag false applies the result but
                                    // deducts nothing. A false return falls through to the second
                                    // attempt below with a null language code.
                                    if (applyTranslationResult(detectedLanguage.code, originalText, resultText)
                                            && (deduceWhenCached || !fromCache)) {
                                        deduceRewardItem2();
                                        return;
                                    }
                                }
                            }
                            // Reached for fixed source languages, a null detected language, or a
                            // failed detected-language attempt. Only this path records the source
                            // language code.
                            if (applyTranslationResult(null, originalText, resultText)
                                    && (deduceWhenCached || !fromCache)) {
                                recordSourceLanguage(sourceLanguage.code);
                                deduceRewardItem2();
                            }
                        }
                    }
                });
                // Runs on the calling thread right after posting, so the event is logged whether
                // or not the posted task later applies the result.
                if (logMessage != null) {
                    FirebaseLogger.logEvent(getApplicationContext(), logMessage);
                }
            }

            @Override
            public void onFailed(String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Failures are reported only while the pointer is held; otherwise the
                            // progress indicator is left as it is.
                            if (isPointerPressed) {
                                showTranslateProgress(false);
                                ToastHelper.showErrorToast(getApplicationContext(),
                                        getString(R.string.check_server_error) + "\n" + message);
                            }
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    }
                });
            }

            @Override
            public void onRestartRequired() {
                // Reopens the starter activity in a new task, then tears down the overlays and
                // stops this service.
                Intent intent = new Intent(getApplicationContext(), StarterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                removeOverlayViews();
                stopSelf();
            }
        };
        paddingText = "          ";
        maxLines = 4;
        lineGap = 2;
        hideDelay = 2400;
        hideHandler = new Handler();
        // The interstitial values are fixed at 1000 each; rewardItem starts at 0.
        interstitialInitialDelay = 1000;
        interstitialRandomMax = 1000;
        rewardItem = new SecureInt(0);
        adHandler = new Handler();
        interstitialCounter = new SecureLong();
    }

    private void initScreenCapture() {
        // The two size pairs and the capture-cache flag are read once here, so AppState keeps
        // these values even if the fields change later.
        screenCapture = new AppState(captureListener, screenWidth, screenHeight, screenWidth2, screenHeight2,
                RemoteConfig.getBoolean("enable_capture_cache"));
        captureRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run starts a capture with the application context; results return through
                // captureListener.
                screenCapture.capture(getApplicationContext());
            }
        };
    }

    private void initOcrEngine() {
        // The flag is read once here and kept for the rest of the session.
        useAndroidOcrForAutoSource = RemoteConfig.getBoolean("source_auto_default_ocr_android");
        // captureCompressQuality and d_const are passed as primitive values, so
        // loadDetectConstants must run before this call for remote values to reach the engine.
        ocrProcessor = new OcrEngine(detectorListener, captureCompressQuality, d_const);
    }

    /**
     * Fills the detection constants from remote config, using the entry for the current source
     * language and falling back to the "default" entry when that fails.
     */
    private void loadDetectConstants() {
        try {
            // Read separately, so its failure is only logged and leaves the previous value, 50
            // from the constructor unless already changed.
            captureCompressQuality = (int) RemoteConfig.getNumber("capture_compress_quality");
        } catch (Exception e) {
            AppLog.error(e);
        }
        try {
            String constants = RemoteConfig.getString("d_const");
            // A missing language key, malformed JSON or a null sourceLanguage throws here and
            // sends control to the default entry.
            JSONObject jsonObject = new JSONObject(constants).getJSONObject(sourceLanguage.id.toString());
            AppLog.info(logger, "sourceLanguageObject: " + jsonObject);
            // Each value is read as a string and parsed. A missing or unparsable field throws
            // after the earlier fields are already set, and the fallback then overwrites them from
            // the default entry.
            d_const = Float.valueOf(jsonObject.getString("word_diff"));
            AppLog.info(logger, "WORD_DIFF: " + d_const);
            LINE_OVERLAP_LIMIT = Float.valueOf(jsonObject.getString("line_overlap_limit"));
            AppLog.info(logger, "LINE_OVERLAP_LIMIT: " + LINE_OVERLAP_LIMIT);
            LINE_DISTANCE_MAX = Float.valueOf(jsonObject.getString("line_distance_max"));
            AppLog.info(logger, "LINE_DISTANCE_MAX: " + LINE_DISTANCE_MAX);
            HEIGHT_RATIO_LIMIT = Float.valueOf(jsonObject.getString("height_ratio_limit"));
            AppLog.info(logger, "HEIGHT_RATIO_LIMIT: " + HEIGHT_RATIO_LIMIT);
            D_CONST_LINE_DIFF = Float.valueOf(jsonObject.getString("d_const_line_diff"));
            AppLog.info(logger, "D_CONST_LINE_DIFF: " + D_CONST_LINE_DIFF);
            r1_limit = Float.valueOf(jsonObject.getString("r1_limit"));
            AppLog.info(logger, "R1_LIMIT: " + r1_limit);
            r2_limit = Float.valueOf(jsonObject.getString("r2_limit"));
            AppLog.info(logger, "R2_LIMIT: " + r2_limit);
        } catch (Exception e) {
            // No constants for the source language: use the "default" entry
            try {
                String constants = RemoteConfig.getString("d_const");
                AppLog.info(logger, "d_const: " + constants);
                JSONObject object = new JSONObject(constants);
                AppLog.info(logger, "jObject: " + object);
                JSONObject jsonObject = object.getJSONObject("default");
                d_const = Float.valueOf(jsonObject.getString("word_diff"));
                AppLog.info(logger, "WORD_DIFF: " + d_const);
                LINE_OVERLAP_LIMIT = Float.valueOf(jsonObject.getString("line_overlap_limit"));
                AppLog.info(logger, "LINE_OVERLAP_LIMIT: " + LINE_OVERLAP_LIMIT);
                LINE_DISTANCE_MAX = Float.valueOf(jsonObject.getString("line_distance_max"));
                AppLog.info(logger, "LINE_DISTANCE_MAX: " + LINE_DISTANCE_MAX);
                HEIGHT_RATIO_LIMIT = Float.valueOf(jsonObject.getString("height_ratio_limit"));
                AppLog.info(logger, "HEIGHT_RATIO_LIMIT: " + HEIGHT_RATIO_LIMIT);
                D_CONST_LINE_DIFF = Float.valueOf(jsonObject.getString("d_const_line_diff"));
                AppLog.info(logger, "D_CONST_LINE_DIFF: " + D_CONST_LINE_DIFF);
                r1_limit = Float.valueOf(jsonObject.getString("r1_limit"));
                AppLog.info(logger, "R1_LIMIT: " + r1_limit);
                r2_limit = Float.valueOf(jsonObject.getString("r2_limit"));
                AppLog.info(logger, "R2_LIMIT: " + r2_limit);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
