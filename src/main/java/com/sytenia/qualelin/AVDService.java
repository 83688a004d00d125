/*
 * Runs a foreground service that draws overlay windows for on-screen translation: a draggable
 * pointer, a floating menu, a progress spinner, line highlights with corner handles, and a result
 * window. onStartCommand reads preferences and intent extras, then builds each window through
 * WindowManager. Dragging the pointer restarts screen capture, and once the pointer rests near one
 * spot for 180 ms the text extractor reads the block under its tip. A detected block is
 * highlighted, translated after the current ad delay, and drawn by showTranslation, which can also
 * speak, copy or open the text in a browser. Static fields hold the language pair, detection mode,
 * ad retry delay and last shown text, and a reward-point counter decides when an interstitial ad
 * opens on pointer release.
 */
package com.sytenia.qualelin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.AppLog;
import app.log.LogSource;
import app.layout.SegmentType;
import app.layout.capture.CaptureListener;
import app.layout.capture.ScreenCapture;
import app.ocr.CaptureSource;
import app.ocr.TextSegmenter;
import app.ocr.VisionOcr;
import vision.text.layout.TextBlock2;
import vision.text.layout.TextLine;
import translate.StringProvider;
import translate.TranslationCallback;
import translate.TranslationEngine;
import translate.Translator;
import translate.language.BaiduTranslator;
import app.translate.BingWebTranslator;
import app.translate.google.GoogleTranslator;
import app.util.DisplayInfo;
import app.util.FontCache;
import app.util2.MiscUtils;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.secure.var.secured.SecureInt;
import com.lorraria.secure.var.secured.SecureLong;
import com.lorraria.translation.papago.PapagoTranslator;
import com.sytenia.qualelin.ad.AdViewerActivity;
import com.sytenia.qualelin.ad.InterstitialAdManager;
import com.sytenia.qualelin.config.AppPreferences;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.config.RemoteConfig;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.purchase.PurchaseType;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.sytenia.qualelin.purchase.PurchasedItemManager;
import com.sytenia.qualelin.ui.LangsActivity;
import com.sytenia.qualelin.ui.PurchaseActivity;
import com.sytenia.qualelin.ui.animation.LanguageSwitchAnimator;
import com.sytenia.qualelin.ui.dialog.AlertDialogActivity;
import com.sytenia.qualelin.ui.dialog.AlertFinishServiceActivity;
import com.sytenia.qualelin.ui.dialog.AlertForceUpdateActivity;
import com.sytenia.qualelin.ui.dialog.AlertItemExhaustedActivity;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.sytenia.qualelin.ui.settings.BaseSettingsActivity;
import com.sytenia.qualelin.ui.settings.SettingsDialogActivity;
import com.sytenia.qualelin.ui.settings.SettingsMainActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The screen translation foreground service.
 * <p>
 * This service draws all overlay views on top of the screen: a floating pointer
 * the user drags around, a floating menu, highlights over the detected text and
 * the translation result window. It requests translations from the selected
 * translator, displays the translated text and optionally speaks it using
 * text-to-speech.
 */
public class AVDService extends Service {

    /**
     * Set true at the end of onStartCommand and false at the start of onDestroy; delayed runnables
     * and animator callbacks read it, directly or through isServiceRunning, so they do nothing
     * once the service is gone.
     */
    private static boolean serviceRunning;

    private StringProvider stringProvider;
    private Translator translator;

    private NotificationChannel notificationChannel;
    /**
     * True when onStartCommand finds the install time less than one whole minute old;
     * createPointer then shows the pulse and guide finger, and the first touch on the drag thumb
     * clears it.
     */
    private static boolean isNewInstall;

    /**
     * Static, so the pair outlives one instance; onStartCommand reloads both from preferences, and
     * refreshMenu, the swap animation, switchSourceLanguage and handleUnpurchasedLanguage replace
     * them while running.
     */
    private static Language sourceLanguage;
    private static Language targetLanguage;
    /**
     * Segmentation mode passed to the text extractor; buildMenu loads it from preferences only
     * when null, intent extras can set it, and refreshMenu may coerce it to a mode the source
     * language supports.
     */
    private static SegmentType detectMode;

    private StyleSpan boldSpan;
    private StyleSpan normalSpan;
    /**
     * When true, auto-hide slides the pointer to the nearest side edge instead of just hiding its
     * tip; read in createPointer and again on the anchor-pointer settings broadcast.
     */
    private boolean anchorPointer;
    /**
     * Milliseconds before auto-hide; loadPreferences replaces the 2400 default with a remote
     * value, and process-text results use twice this value.
     */
    private int anchorDelay = 2400;

    private SettingsActionReceiver localReceiver;
    private NotificationClickReceiver notificationReceiver;

    /**
     * Text handed in by a PROCESS_TEXT intent or broadcast; its presence makes showTranslation
     * place the result at processPoint or screen center instead of above detected text, after
     * which it is cleared.
     */
    private CharSequence processText;
    /**
     * Text picked up by the clipboard listener and held for 5 seconds, so a quick tap on the drag
     * thumb during that time translates it.
     */
    private CharSequence clipboardText;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    /**
     * Optional screen point sent with process text; the result window's left edge goes to its x
     * and its bottom to its y.
     */
    private Point processPoint;

    private View menuView;
    /**
     * Rebuilt by every refreshMenu; the menu touch listener hit-tests these in array order, so the
     * first item whose bounds contain the touch is pressed.
     */
    private MenuItem[] menuItems;
    private WindowManager.LayoutParams menuParams;
    private ImageView modeButton;
    private ImageView engineLogo;
    private int menuItemCount;
    private ImageView itemIndicator;

    private View anchorView;

    private View progressView;
    private WindowManager.LayoutParams progressParams;

    private View pointerView;
    private ImageView pointerTip;
    private SpinKitView pointerPulse;
    private ImageView guideFinger;
    /**
     * Measured in a posted runnable after layout; together with dragThumbHeight it caps how far
     * the tip shifts down when the thumb is dragged near the screen bottom.
     */
    private int pointerTipHeight;
    private ImageView pointerDragThumb;
    private int dragThumbHeight;
    private WindowManager.LayoutParams pointerParams;

    private View resultView;
    private FrameLayout resultContainer;
    private WindowManager.LayoutParams resultContainerParams;
    private ImageView closeButton;
    private View translationWindow;
    private ImageView ttsButton;
    private TextToSpeech textToSpeech;
    private View removeAdsButton;
    private ImageView copyButton;
    private Typeface robotoTypeface;
    private Typeface robotoCondensedTypeface;

    /**
     * Created on the first switchSourceLanguage call; its presence is what makes later switches
     * wait one second.
     */
    private Handler languageSwitchHandler;
    private static String lastText;
    private static long lastTranslateTime;

    /**
     * Selects which spin drawable the swap button shows and plays; flipped on each swap.
     */
    private boolean languagesSwapped;
    private AnimationDrawable spinForwardDrawable;
    private AnimationDrawable spinReverseDrawable;
    private int speakerColor;

    private int resultTextColor;
    /**
     * Settings flags read in initResultView and on broadcasts: copy and speak the translation when
     * true, the source text when false.
     */
    private boolean copyTargetText;
    private boolean ttsTargetText;

    private LogSource logger = new LogSource(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    /**
     * Start from DisplayInfo and are recomputed for the current orientation by
     * computeScreenBounds.
     */
    private int screenWidth = DisplayInfo.width;
    private int screenHeight = DisplayInfo.height;
    /**
     * Span in pixels of the pointer's movement area; because the pointer window uses center
     * gravity, x stays within plus or minus half of pointerXLimit, and snapping pulls y within a
     * third of pointerYLimit.
     */
    private int pointerXLimit;
    private int pointerYLimit;
    /**
     * Screen y below which a dragged thumb starts pushing the tip down; computeScreenBounds sets
     * it 3.5 thumb sizes above the bottom.
     */
    private int pointerCorrectPosY;
    private int pointerMargin;
    /**
     * Overlay window type chosen in onStartCommand by API level; every create method reads it, so
     * windows must be built after it is set.
     */
    private int windowType;
    private ScreenCapture captureController;
    /**
     * True in the mode where the close button is hidden and auto-hide removes the result window;
     * false keeps the window until the close button is tapped.
     */
    private boolean showCloseButton;
    /**
     * Defaults until loadPreferences reads remote config; cloudOcrDelay reaches the extractor when
     * refreshMenu recreates it.
     */
    private int cloudOcrDelay = 300;
    /**
     * Read on pointer release, where the extractor is reset with the negation of this flag.
     */
    private boolean cacheEnabled = true;
    private TextSegmenter textExtractor;
    /**
     * Minimum size handed to the extractor at creation.
     */
    private int detectorMinSize = 50;
    /**
     * Block from the last detection; isPointerOnText and result placement read it, and pointer
     * release clears it.
     */
    private TextBlock2 detectedText;
    /**
     * Padding in dp around a selection and between the block and the result window; refreshMenu
     * sets 5.8 for paragraph modes and 0 for line and word modes.
     */
    private float lineSpacingFactor = 5.8F;
    /**
     * Twelve dp in pixels, set in createPointer; the tolerance used by isNearPoint for the rest
     * check.
     */
    private float dpThreshold;
    /**
     * Screen bounds of the menu item under the finger at touch-down; pressedItemIndex is its
     * position in menuItems, or -1 for none.
     */
    private Rect pressedRect;
    private int pressedItemIndex = -1;
    /**
     * Pointer window offset where the pointer last came to rest; non-null while the drag thumb is
     * held, which is what isPointerActive reports and what capture, detection and translation
     * callbacks check.
     */
    private Point touchStartPoint;
    /**
     * Dialog launch prepared by handleUnpurchasedLanguage and run on the next pointer release by
     * runPendingExhausted; the runnable clears this field after starting the dialog.
     */
    private Runnable pendingExhaustedRunnable;
    /**
     * Latest screenshot from the capture listener, handed to the extractor through
     * getCapturedBitmap.
     */
    private Bitmap capturedBitmap;

    /**
     * Restarts screen capture; posted on drag-thumb touch-down and recreated with each capture
     * controller so it targets the current one.
     */
    private Runnable stopCaptureRunnable;
    /**
     * Separate handlers let each kind of delayed work be cancelled alone: auto-hide, the pointer
     * rest check, and the empty-detection cleanup.
     */
    private final Handler pointerHideHandler = new Handler();
    private final Handler pointerMoveHandler = new Handler();
    private final Handler delayHandler = new Handler();

    // Starts text detection once the pointer has rested near the same spot.
    private Runnable pointerMoveRunnable = new Runnable() {
        @Override
        public void run() {
            // The check passes only if the pointer has stayed inside the 12 dp box around
            // touchStartPoint since restartPointerMoveCheck posted this, so detection waits for
            // the drag to pause.
            if (AVDService.this.isPointerMoved()) {
                Point point = AVDService.this.getPointerCenter();
                // The spinner is moved to the tip center before detection begins, so progress
                // shows where text is being read.
                AVDService.this.positionProgress(point.x, point.y);
                AVDService.this.startTextDetection();
            }
        }
    };
    /**
     * Fetched once in onStartCommand; every overlay is added, moved and removed through it.
     */
    private WindowManager windowManager;
    /**
     * Untouchable container holding one highlight view per detected line; the four handle windows
     * mark the block corners for multi-line selections.
     */
    private FrameLayout selectionContainer;
    private ImageView handleTopLeft;
    private ImageView handleTopRight;
    private ImageView handleBottomLeft;
    private ImageView handleBottomRight;
    private WindowManager.LayoutParams handleTopLeftParams;
    private WindowManager.LayoutParams handleTopRightParams;
    private WindowManager.LayoutParams handleBottomLeftParams;
    private WindowManager.LayoutParams handleBottomRightParams;


    private AdEventListener adEventListener;

    /**
     * Milliseconds a non-premium translation waits after detection; static and persisted by
     * saveAdState, grown by increaseAdDelay and cleared when an ad closes.
     */
    private static SecureLong adRetryDelay = new SecureLong();
    private AdType adType = AdType.INTERSTITIAL;
    /**
     * Ad launches since the last close; translateDetected compares it with the remote notice
     * interval.
     */
    private final SecureInt adFailCount = new SecureInt();
    /**
     * Free uses left before an interstitial is due; consumeFreeUse subtracts the translation cost,
     * and pointer release opens an ad once it reaches zero or below.
     */
    private SecureInt rewardPoints = new SecureInt();
    /**
     * Value last passed to setRewardPoints before capping; the divisor when sizing the item
     * indicator.
     */
    private int rewardTotal;

    // Closes the service after a delay if the safety check has failed.
    private final Handler autoCloseHandler = new Handler();
    private Runnable autoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (SafetyChecker.getLevel() == 0 || SafetyChecker.getLevel() == 1) {
                AVDService.this.showFinishDialog("For security reasons, This application will close.\n" +
                        SafetyChecker.getLabel());
            }
        }
    };

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients reach the service through start intents and
        // broadcasts.
        return null;
    }

    /**
     * Handles configuration changes, such as screen orientation changes.
     *
     * @param newConfig The new configuration of the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records whether the pointer sat in the middle band, strictly between -pointerXLimit/2 +
        // width and pointerXLimit/2 - width, before the bounds change; with a limit of 1080 and a
        // 100 px pointer that band is -440 to 440. If a view is missing the exception leaves it
        // true.
        boolean oldMode = true;
        try {
            int oldLimit = -pointerXLimit / 2 + pointerView.getWidth();
            int oldLimit2 = pointerXLimit / 2 - pointerView.getWidth();
            int old = pointerParams.x;
            oldMode = (oldLimit < old && old < oldLimit2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Bounds and the capture controller are rebuilt for the new orientation before the pointer
        // is repositioned.
        computeScreenBounds(newConfig.orientation);
        createCaptureController();

        if (pointerTip != null) {
            cancelAutoHide();
            // An anchored pointer is snapped to the new edge at once; otherwise a pointer in the
            // middle band is recentered to 0,0 and one near an edge is handed to auto-hide with no
            // delay.
            if (anchorPointer) {
                scheduleAutoHide(0);
                return;
            }
            if (oldMode) {
                pointerParams.x = 0;
                pointerParams.y = 0;
                updateWindow(pointerView, pointerParams);
            } else {
                scheduleAutoHide(0);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Posts a remote-version check for 2 seconds later; it acts only if onStartCommand has
        // marked the service running by then.
        checkForceUpdate(2000);

        // Check safety check at the beginning.
        checkSafety();

        // Schedule auto close
        scheduleAutoClose();
    }

    @Override
    public void onDestroy() {
        // Cleared first so pending runnables and animator callbacks that check it stop touching
        // the views removed below.
        serviceRunning = false;
        cancelAutoClose();
        unregisterReceivers();
        // Persists reward points and ad delay and detaches the ad listener before the views go
        // away.
        saveAdState();
        removeMenuView();
        removePointerView();
        removeProgressView();
        removeResultContainer();
        removeSelectionViews();
        cancelPointerMoveCheck();
        shutdownTts();
        unregisterClipboardListener();
        removeAnchorView();
        super.onDestroy();
    }

    /**
     * Called when the service is started via {@link android.content.Context#startService}.
     *
     * @param intent  The intent used to start the service. May be null.
     * @param flags   Additional flags for the start request.
     * @param startId A unique integer representing this specific request to start.
     * @return The service continuation policy for the system.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a stored screen-capture permission intent or overlay permission nothing can be
        // drawn, so the finish dialog opens, and it also stops the service.
        if ((ScreenCapture.getProjectionIntent() == null) || !Settings.canDrawOverlays(getApplicationContext())) {
            showFinishDialog("Drawing permission is required for " +
                    getString(R.string.app_name) + " usage.\n\nPlease restart the app.");
            return START_REDELIVER_INTENT;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }

        // Derived from display rotation: 0 or 180 degrees counts as portrait, 90 or 270 as
        // landscape; if the query throws, portrait is kept.
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        try {
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if ((Surface.ROTATION_0 == rotation) || (Surface.ROTATION_180 == rotation)) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        } catch (Exception ignored) {
        }

        long install_time = PrefsStore.getInstalledTime(getApplicationContext());
        // Whole minutes since install, truncated; 59,999 ms gives 0, which marks a new install.
        int diff = (int) ((System.currentTimeMillis() - install_time) / 60000);
        isNewInstall = (diff == 0);

        // The translator has to exist before buildMenu, because refreshMenu asks it for
        // translatable languages.
        initTranslator();
        sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());
        targetLanguage = AppPreferences.getTargetLanguage(getApplicationContext());

        boolean menuVisible = true;
        boolean menuAnchor = true;
        boolean pointerVisible = true;

        // Extras override the stored source language, detection mode, menu and pointer visibility,
        // and carry text to translate with an optional screen point.
        if ((intent != null) && (intent.getExtras() != null)) {
            String lang_code = intent.getStringExtra("galaxy.intent.extra.LANG_CODE");
            if ((lang_code != null) && !lang_code.equals(sourceLanguage.code)) {
                sourceLanguage = LanguageRegistry.createLanguageFromCode(getApplicationContext(), lang_code);
            }

            Serializable mode = intent.getSerializableExtra("galaxy.intent.extra.TEXTDETECTMODE");
            if (mode != null) {
                detectMode = (SegmentType) mode;
            }

            menuVisible = intent.getExtras().getBoolean("galaxy.intent.extra.MENU_VISIBLE", true);
            menuAnchor = intent.getExtras().getBoolean("galaxy.intent.extra.MENU_ANCHOR", true);
            pointerVisible = intent.getExtras().getBoolean("galaxy.intent.extra.POINTER_VISIBLE", true);

            processText = intent.getCharSequenceExtra("android.intent.extra.PROCESS_TEXT");
            processPoint = (Point) intent.getExtras().getParcelable("galaxy.intent.extra.POINT");
        }

        // Bounds are computed before any window is built so capture and pointer limits match the
        // orientation.
        computeScreenBounds(orientation);

        // Order matters here: remote values load before refreshMenu creates the extractor, the
        // pointer exists before the menu so indicator and thumb calls find their views, and menu
        // visibility is applied after buildMenu.
        loadPreferences();
        createAnchorView();
        createSelectionHandles();
        initAds();
        createPointer();
        buildMenu();
        initResultView();
        createProgressBar();
        registerClipboardListener();
        registerReceivers();
        createCaptureController();
        applyMenuVisibility(menuVisible, menuAnchor);
        setDragThumbVisible(pointerVisible);

        // Any PROCESS_TEXT from the intent is translated once every window exists.
        translateProcessText();

        serviceRunning = true;
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // may bring a null intent, which the extras check above tolerates.
        startForegroundNotification();
        return START_STICKY;
    }

    /**
     * Adds a view as an overlay only when it has no window token, that is, is not attached yet,
     * and returns true when it did; failures are printed and rethrown, so the caller's setup stops
     * there.
     */
    private boolean addViewSafely(View view, ViewGroup.LayoutParams paramLayoutParams) {
        try {
            if (view.getWindowToken() == null) {
                windowManager.addView(view, paramLayoutParams);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return false;
    }

    /**
     * Shows the menu when visible is true; with anchor also set, pending auto-hide is cancelled
     * and any result window cleared so the menu stays up alone. visible false changes nothing.
     */
    private void applyMenuVisibility(boolean visible, boolean anchor) {
        if (visible) {
            setMenuVisible(true);
            if (anchor) {
                cancelAutoHide();
                clearResultContainer();
            }
        }
    }

    /**
     * Posts to the main looper so views are touched on the UI thread whatever thread the caller
     * runs on.
     */
    private void runOnMainThread(@NonNull Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Each remove method ignores failures from a null or detached view and nulls its field, so the
     * matching create method builds a fresh view later.
     */
    private void removeMenuView() {
        try {
            windowManager.removeView(menuView);
        }
        catch (Exception ignored) {
        }
        finally {
            menuView = null;
        }
    }

    private void removeAnchorView() {
        try {
            windowManager.removeView(anchorView);
        }
        catch (Exception ignored) {
        }
        finally {
            anchorView = null;
        }
    }

    private void removeProgressView() {
        try {
            windowManager.removeView(progressView);
        }
        catch (Exception ignored) {
        }
        finally {
            progressView = null;
        }
    }

    private void removePointerView() {
        try {
            windowManager.removeView(pointerView);
        }
        catch (Exception ignored) {
        }
        finally {
            pointerView = null;
        }
    }

    private void removeResultContainer() {
        try {
            windowManager.removeView(resultContainer);
        }
        catch (Exception ignored) {
        }
        finally {
            resultContainer = null;
        }
    }

    /**
     * Removes the container and each handle separately so one failure does not stop the rest;
     * unlike the other remove methods, the fields keep their views.
     */
    private void removeSelectionViews() {
        try {
            windowManager.removeView(selectionContainer);
        }
        catch (Exception ignored) {
        }

        try {
            windowManager.removeView(handleTopLeft);
        }
        catch (Exception ignored) {
        }

        try {
            windowManager.removeView(handleTopRight);
        }
        catch (Exception ignored) {
        }

        try {
            windowManager.removeView(handleBottomLeft);
        }
        catch (Exception ignored) {
        }

        try {
            windowManager.removeView(handleBottomRight);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Hides overlays after delay ms. While TTS is speaking it re-arms itself for anchorDelay; an
     * anchored pointer slides to an edge instead, and the end of that animation hides the same
     * views. Otherwise it hides the menu unless isPremiumUser is true, plus spinner, tip and
     * result.
     */
    private void scheduleAutoHide(long delay) {
        pointerHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!serviceRunning) {
                    return;
                }

                if ((pointerView != null) && (pointerParams != null)) {
                    if (isSpeaking()) {
                        cancelAutoHide();
                        scheduleAutoHide(anchorDelay);
                        return;
                    }
                    if (anchorPointer) {
                        snapPointerToEdge();
                        return;
                    }
                    if (!isPremiumUser()) {
                        setMenuVisible(false);
                    }
                    setProgressVisible(false);
                    setPointerTipVisible(false);
                    hideResultView();
                }

            }
        }, delay);
    }

    private void scheduleAutoHideDefault() {
        scheduleAutoHide(anchorDelay);
    }

    /**
     * Drops every pending auto-hide, including ones re-armed during speech.
     */
    private void cancelAutoHide() {
        try {
            pointerHideHandler.removeCallbacksAndMessages(null);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Debounces the rest check: each call cancels the earlier post and waits 180 ms again.
     */
    private void restartPointerMoveCheck() {
        stopPointerMoveCheck();
        pointerMoveHandler.postDelayed(pointerMoveRunnable, 180);
    }

    private void stopPointerMoveCheck() {
        pointerMoveHandler.removeCallbacks(pointerMoveRunnable);
    }

    private void cancelPointerMoveCheck() {
        try {
            pointerMoveHandler.removeCallbacks(pointerMoveRunnable);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Center of the tip in screen pixels, e.g. a tip at (500, 900) sized 40 by 60 gives (520,
     * 930); the extractor receives it as the point to read.
     */
    @NonNull
    private Point getPointerCenter() {
        Point screenPosition = getViewScreenPosition(pointerTip);
        return new Point(screenPosition.x + pointerTip.getWidth() / 2,
                screenPosition.y + pointerTip.getHeight() / 2);
    }

    @NonNull
    private Point getViewScreenPosition(@NonNull View view) {
        int[] screenPosition = new int[2];
        view.getLocationOnScreen(screenPosition);
        return new Point(screenPosition[0], screenPosition[1]);
    }

    /**
     * Two points are near when both axis differences are under dpThreshold; at density 3 the
     * threshold is 36 px, so (100, 100) and (130, 70) are near while (100, 100) and (140, 100) are
     * not.
     */
    private boolean isNearPoint(int x1, int y1, int x2, int y2) {
        if ((x1 == x2) && (y1 == y2)) {
            return true;
        }

        return (Math.abs(y1 - y2) < this.dpThreshold) && (Math.abs(x1 - x2) < this.dpThreshold);
    }

    /**
     * Detaches the clipboard listener if one was registered and nulls it so
     * registerClipboardListener can add a new one.
     */
    private void unregisterClipboardListener() {
        try {
            if (clipboardListener != null) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.removePrimaryClipChangedListener(clipboardListener);
                }
            }
        }
        catch (Exception ignored) {
        }
        finally {
            clipboardListener = null;
        }
    }

    /**
     * Stops speech before releasing the engine.
     */
    private void shutdownTts() {
        if (textToSpeech != null) {
            stopTts();
            textToSpeech.shutdown();
        }
    }

    /**
     * Creates the result container window and reads fonts, colors, spans and result-window
     * preferences; returns early when all are already set, so repeat calls from showTranslation do
     * no work.
     */
    private void initResultView() {
        if ((resultContainer != null) && (resultContainerParams != null)
                && (robotoTypeface != null) && (robotoCondensedTypeface != null)
                && (speakerColor != 0) && (resultTextColor != 0) && (boldSpan != null)
                && (normalSpan != null)) {
            return;
        }

        this.resultContainer = new FrameLayout(this);
        this.resultContainerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.resultContainerParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.resultContainer, this.resultContainerParams);

        this.robotoTypeface = FontCache.getTypeface(getApplicationContext(), "Roboto-Regular");
        this.robotoCondensedTypeface = FontCache.getTypeface(getApplicationContext(),
                "RobotoCondensed-Regular");
        this.speakerColor = ContextCompat.getColor(getApplicationContext(), R.color.resultview_speaker_color);
        this.resultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.resultview_result_text_color);
        this.boldSpan = new StyleSpan(Typeface.BOLD);
        this.normalSpan = new StyleSpan(Typeface.NORMAL);
        this.copyTargetText = AppPreferences.isCopyTargetTranslation(getApplicationContext());
        this.ttsTargetText = AppPreferences.isTtsTargetTranslation(getApplicationContext());
        this.showCloseButton = AppPreferences.isTransWindowClose(getApplicationContext());
    }

    /**
     * Acts only when showCloseButton is true: the window fades out and the container is cleared
     * when the fade ends; with no window it is cleared at once.
     */
    private void hideResultView() {
        if (this.showCloseButton) {
            if (this.translationWindow != null) {
                Animation clearAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_fade_out);
                clearAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AVDService.this.clearResultContainer();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                this.translationWindow.startAnimation(clearAnim);
            } else {
                clearResultContainer();
            }
        }
    }

    /**
     * Empties the result container and leaves a 1 by 1 transparent placeholder; exceptions such as
     * a null container are ignored.
     */
    private void clearResultContainer() {
        try {
            this.resultContainer.removeAllViews();
            View dummy = new View(this);
            FrameLayout.LayoutParams dummyParams = new FrameLayout.LayoutParams(1, 1);
            dummy.setBackgroundColor(0);
            resultContainer.addView(dummy, dummyParams);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the engine asynchronously; on success doOnInit is posted to the handler of the
     * thread running onInit, and on failure the listener's onError gets code -1 so callers can
     * restore their buttons.
     */
    private void initTts(Runnable doOnInit, @NonNull UtteranceProgressListener onErrorListener) {
        this.textToSpeech = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            new Handler().post(doOnInit);
                            return;
                        }

                        if (onErrorListener != null) {
                            onErrorListener.onError("onInit", -1);
                        }

                    }
                });
    }

    private void stopTts() {
        if (isSpeaking()) {
            textToSpeech.stop();
        }
    }

    /**
     * Portrait takes the shorter side as width and removes status and navigation bar heights from
     * the y range; landscape takes the longer side and removes the navigation bar from x and the
     * status bar from y. Example: 1080 by 2400 with bars 80 and 130 in portrait gives an x range
     * of 1080 and a y range of 2190.
     */
    private void computeScreenBounds(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.screenWidth = Math.min(DisplayInfo.height, DisplayInfo.width);
            this.screenHeight = Math.max(DisplayInfo.height, DisplayInfo.width);
            this.pointerXLimit = this.screenWidth;
            this.pointerYLimit = screenHeight - DisplayInfo.statusBarHeight - DisplayInfo.softButtonsBarHeight;
        } else {
            this.screenWidth = Math.max(DisplayInfo.width, DisplayInfo.height);
            this.screenHeight = Math.min(DisplayInfo.width, DisplayInfo.height);
            this.pointerXLimit = screenWidth - DisplayInfo.softButtonsBarHeight;
            this.pointerYLimit = screenHeight - DisplayInfo.statusBarHeight;
        }

        // With a 48 px thumb, 3.5 thumbs is 168 px, so pointerCorrectPosY becomes 2232 on a 2400
        // px tall screen.
        int thumbSize = (int) getResources().getDimension(R.dimen.dimen_pointer_thumb);
        this.pointerCorrectPosY = this.screenHeight - ((int) (thumbSize * 3.5D));
    }

    /**
     * Builds a ScreenCapture for the current bounds and density; stopCaptureRunnable is recreated
     * so it restarts this controller rather than an older one.
     */
    private void createCaptureController() {
        this.captureController = new ScreenCapture(this.screenWidth, this.screenHeight, DisplayInfo.density, this.pointerXLimit, this.pointerYLimit, this.captureListener);
        this.stopCaptureRunnable = new Runnable() {
            @Override
            public void run() {
                AVDService.this.captureController.restartCapture(AVDService.this.getApplicationContext());
            }
        };
    }

    /**
     * The previous listener is removed before a new one is added so repeated onStartCommand calls
     * do not stack ad callbacks.
     */
    private void initAds() {
        InterstitialAdManager.getInstance(getApplicationContext()).removeListener(this.adEventListener);
        InterstitialAdManager.getInstance(getApplicationContext()).addListener(this.adEventListener = new AdEventListener());

        int defaultPoints = RemoteConfig.getAdInt("ad_reward");
        int points = PrefsStore.getRewardItem(getApplicationContext(), defaultPoints);

        // A saved count above the click reward is reset to 0 before setRewardPoints caps it.
        if (points > RemoteConfig.getAdInt("ad_interstitial_click_reward")) {
            points = 0;
        }

        setRewardPoints(points, false);

        long savedDelay = PrefsStore.getFailedDelay(getApplicationContext());
        // The static delay keeps the larger of its current and saved value, so a restart cannot
        // shorten it.
        if (savedDelay > adRetryDelay.get()) {
            adRetryDelay = new SecureLong(Long.valueOf(savedDelay));
        }
    }

    /**
     * Grows the post-detection delay each time an ad is launched: the first launch sets 1000 ms,
     * later ones add the remote step, 250 when unset, while below 15000, e.g. 1000, 1250, 1500 up
     * to 15000 after 56 steps. onAdClosed resets it, so growth builds up across ads whose close is
     * never reported.
     */
    private void increaseAdDelay() {
        int delta = RemoteConfig.getAdInt("ad_failed_delay_increase");
        if (delta == 0) {
            delta = 250;
        }

        if (adRetryDelay.get() == 0L) {
            adRetryDelay.set(1000L);
        } else if (adRetryDelay.get() < 15000L) {
            adRetryDelay.set(adRetryDelay.get() + delta);
        }

        adFailCount.set(adFailCount.get() + 1);
    }

    private void resetAdCounters() {
        adRetryDelay.set(0L);
        adFailCount.set(0);
    }

    /**
     * Reward points are saved in their own try so a failure there does not skip saving the delay.
     */
    private void saveAdState() {
        try {
            PrefsStore.setRewardItem(getApplicationContext(), rewardPoints.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefsStore.setFailedDelay(getApplicationContext(), adRetryDelay.get());

        InterstitialAdManager.getInstance(getApplicationContext()).removeListener(adEventListener);
    }

    /**
     * Sets, rather than adds, the remote ad_reward amount.
     */
    private void addRewardPoints(boolean update) {
        setRewardPoints(RemoteConfig.getAdInt("ad_reward"), update);
    }

    /**
     * Stores points capped at ad_reward plus the click reward, while rewardTotal keeps the
     * uncapped value; e.g. ad_reward 10, click reward 20 and points 40 store 30 with rewardTotal
     * 40. update resizes the indicator.
     */
    private void setRewardPoints(int points, boolean update) {
        rewardPoints.set(points);
        rewardTotal = rewardPoints.get();
        int defaultPoints = RemoteConfig.getAdInt("ad_reward");
        int adInterstitialClickReward = RemoteConfig.getAdInt("ad_interstitial_click_reward");
        if (rewardPoints.get() > defaultPoints + adInterstitialClickReward) {
            rewardPoints.set(defaultPoints + adInterstitialClickReward);
        }
        if (update) {
            updateIndicatorSize();
        }
    }

    /**
     * Clips labelled with the app name, as the copy button makes them, are ignored; other text
     * goes to clipboardText with the pulse showing, and both are cleared 5 seconds later if the
     * service still runs. A clip without a description label throws and is skipped by the catch.
     */
    private void registerClipboardListener() {
        if (clipboardListener != null) {
            return;
        }

        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipboardListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    try {
                        if (!getString(R.string.app_name).equals(clipData.getDescription().getLabel().toString())) {
                            clipboardText = clipData.getItemAt(0).coerceToText(getApplicationContext());
                            setProgressSpinnerVisible(true);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!serviceRunning) {
                                        return;
                                    }
                                    setProgressSpinnerVisible(false);
                                    clipboardText = null;
                                }
                            }, 5000L);
                        }
                    } catch (Exception e) {
                    }
                }
            });

        }
    }

    /**
     * Unregisters first so repeated starts do not register twice. Settings actions arrive through
     * LocalBroadcastManager, while the notification tap arrives as a system broadcast from its
     * PendingIntent and so needs a context-registered receiver as well.
     */
    private void registerReceivers() {
        unregisterReceivers();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("galaxy.intent.action.CLICK_NOTIFICATION");
        intentFilter.addAction("galaxy.intent.action.SAFETY_CHECK_FINISHED");
        intentFilter.addAction("galaxy.intent.action.REMOTE_CONFIG_CHANGED");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_MAIN_STARTED");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANS_CACHE_ENABLE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_MENU_VISIBLITY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_MENU_ANCHOR");
        intentFilter.addAction("galaxy.intent.action.STOP_SERVICE");
        intentFilter.addAction("android.intent.action.PROCESS_TEXT");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver = new SettingsActionReceiver(), intentFilter);

        IntentFilter clickFilter = new IntentFilter();
        clickFilter.addAction("galaxy.intent.action.CLICK_NOTIFICATION");
        // From Android 13 on, a receiver of the app's own broadcasts is registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.notificationReceiver = new NotificationClickReceiver(), clickFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.notificationReceiver = new NotificationClickReceiver(), clickFilter);
        }
    }

    /**
     * Ignores unregister failures and clears both fields either way.
     */
    private void unregisterReceivers() {
        if (localReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
            }
            catch (Exception ignored) {
            }
            finally {
                localReceiver = null;
            }
        }

        if (notificationReceiver != null) {
            try {
                unregisterReceiver(notificationReceiver);
            }
            catch (Exception ignored) {
            }
            finally {
                notificationReceiver = null;
            }
        }
    }

    /**
     * Replaces field defaults with remote config values; runs before refreshMenu creates the
     * extractor so cloudOcrDelay applies to it.
     */
    private void loadPreferences() {
        cacheEnabled = RemoteConfig.getAdBoolean("enable_capture_cache");
        cloudOcrDelay = (int) RemoteConfig.getCachedLong("cloud_ocr_delay");
        anchorDelay = (int) RemoteConfig.getCachedLong("anchor_pointer_delay");
    }

    /**
     * Picks the translator for the stored engine, with GoogleTranslator for any engine not
     * matched; the shared string provider reads cached remote config and is created once.
     */
    private void initTranslator() {
        TranslationEngine engine = AppPreferences.getTransEngine(getApplicationContext());
        if (stringProvider == null) {
            stringProvider = new StringProvider() {
                @Override
                public String get(String key) {
                    return app.lib.config.RemoteConfig.getCached(key);
                }
            };
        }

        if (engine == TranslationEngine.BING) {
            translator = new BingWebTranslator(stringProvider);
        } else if (engine == TranslationEngine.BAIDU) {
            translator = new BaiduTranslator(stringProvider);
        } else if (engine == TranslationEngine.PAPAGO) {
            translator = new PapagoTranslator(stringProvider);
        } else {
            translator = new GoogleTranslator(stringProvider);
        }
    }

    /**
     * Creates the selection container and four corner handles as untouchable, unfocusable windows
     * so touches reach the app below; handles start hidden. Returns early when all exist.
     */
    private void createSelectionHandles() {
        if ((selectionContainer != null)
                && (handleTopLeft != null) && (handleTopLeftParams != null)
                && (handleTopRight != null) && (handleTopRightParams != null)
                && (handleBottomLeft != null) && (handleBottomLeftParams != null)
                && (handleBottomRight != null) && (handleBottomRightParams != null)) {
            return;
        }

        this.selectionContainer = new FrameLayout(this);
        WindowManager.LayoutParams selectionParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        selectionParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.selectionContainer, selectionParams);

        this.handleTopLeft = new ImageView(this);
        this.handleTopLeft.setImageResource(R.drawable.translate_browser_select_handle_left_top);
        this.handleTopLeft.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.imageview_tint_color_enable));
        setHandleTopLeftVisible(false);
        this.handleTopLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        this.handleTopLeftParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.handleTopLeft, this.handleTopLeftParams);

        this.handleTopRight = new ImageView(this);
        this.handleTopRight.setImageResource(R.drawable.translate_browser_select_handle_right_top);
        this.handleTopRight.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.imageview_tint_color_enable));
        setHandleTopRightVisible(false);
        this.handleTopRightParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        this.handleTopRightParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.handleTopRight, this.handleTopRightParams);

        this.handleBottomLeft = new ImageView(this);
        this.handleBottomLeft.setImageResource(R.drawable.translate_browser_select_handle_left_bottom);
        this.handleBottomLeft.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.imageview_tint_color_enable));
        setHandleBottomLeftVisible(false);
        this.handleBottomLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        this.handleBottomLeftParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.handleBottomLeft, this.handleBottomLeftParams);

        this.handleBottomRight = new ImageView(this);
        this.handleBottomRight.setImageResource(R.drawable.translate_browser_select_handle_right_bottom);
        this.handleBottomRight.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.imageview_tint_color_enable));
        setHandleBottomRightVisible(false);
        this.handleBottomRightParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        this.handleBottomRightParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.handleBottomRight, this.handleBottomRightParams);
    }

    /**
     * Inflates the pointer window with tip, drag thumb, pulse, reward indicator and guide finger;
     * only the thumb gets a touch listener. Returns early when all parts exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createPointer() {
        if ((pointerView != null) && (pointerParams != null)
                && (pointerTip != null) && (pointerDragThumb != null)
                && (pointerPulse != null) && (itemIndicator != null)) {
            return;
        }

        pointerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.controller_pointer, null);
        pointerTip = (ImageView) pointerView.findViewById(R.id.pointer_tip);
        // Heights are read in posted runnables because getHeight reports 0 until the view has been
        // laid out.
        pointerTip.post(new Runnable() {
            @Override
            public void run() {
                AVDService.this.pointerTipHeight = pointerTip.getHeight();
            }
        });
        this.pointerDragThumb = (ImageView) pointerView.findViewById(R.id.pointer_drag_thumb);
        this.pointerPulse = (SpinKitView) pointerView.findViewById(R.id.pointer_drag_thumb_pulse);
        this.itemIndicator = (ImageView) pointerView.findViewById(R.id.item_indicator);
        this.guideFinger = (ImageView) pointerView.findViewById(R.id.guide_finger);

        this.pointerDragThumb.post(new Runnable() {
            @Override
            public void run() {
                AVDService.this.dragThumbHeight = AVDService.this.pointerDragThumb.getHeight();
            }
        });

        this.pointerMargin = ((int) getResources().getDimension(R.dimen.margin_pointer));

        this.pointerDragThumb.setOnTouchListener(new PointerDragListener());

        // Center gravity makes x and y offsets from the screen center, which is why limits and
        // snapping use halves and thirds with both signs; FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen edge.
        this.pointerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.pointerParams.gravity = Gravity.CENTER;
        addViewSafely(pointerView, pointerParams);

        this.anchorPointer = AppPreferences.isAnchorPointer(getApplicationContext());

        // After layout, new installs see the pulse and guide finger, and the indicator is sized
        // and faded in.
        pointerView.post(new Runnable() {
            @Override
            public void run() {
                if (AVDService.isNewInstall) {
                    pointerPulse.setVisibility(View.VISIBLE);
                    guideFinger.setVisibility(View.VISIBLE);
                }
                updateIndicatorSize();
                setIndicatorVisible(true, true);
            }
        });

        this.dpThreshold = MiscUtils.dpToPx(12.0F);
    }

    /**
     * Adds an invisible, untouchable probe window at top-left; isAnchorAtTop reads its screen y to
     * tell whether overlay coordinates start at the screen top or below the status bar.
     */
    private void createAnchorView() {
        if (anchorView == null) {
            anchorView = new View(getApplicationContext());
            WindowManager.LayoutParams alaysWatchWindowDummyParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
            alaysWatchWindowDummyParams.gravity = Gravity.TOP | Gravity.START;
            addViewSafely(anchorView, alaysWatchWindowDummyParams);
        }
    }

    /**
     * Small system spinner shown during detection; it ignores touches and starts invisible.
     */
    private void createProgressBar() {
        if ((progressView != null) && (progressParams != null)) {
            return;
        }

        progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        this.progressParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        this.progressParams.gravity = Gravity.TOP | Gravity.START;
        addViewSafely(this.progressView, this.progressParams);

        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Recreated by each refreshMenu with the bar heights, minimum size and cloud delay; results
     * come back through detectorListener.
     */
    private void createTextExtractor() {
        textExtractor = new VisionOcr(DisplayInfo.statusBarHeight, DisplayInfo.softButtonsBarHeight,
                this.detectorMinSize, this.cloudOcrDelay, this.detectorListener);
    }

    /**
     * Starts detection at the pointer. It stops when the remote API key is empty; cloud OCR is
     * chosen for an AUTO source when the remote default-OCR flag is off, and for other sources
     * when the language is selectable and pruneInvalidFor reports it purchased.
     */
    private void startTextDetection() {
        boolean purchased = PurchasedItemManager.pruneInvalidFor(sourceLanguage.id);
        String apiKey = app.lib.config.RemoteConfig.getCached(getString(R.string.google_key));
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }

        // Safety levels 1 and 2 do not run detection.
        int level = SafetyChecker.getLevel();
        if (level != 2 && level != 1) {
            boolean useCloudOcr = sourceLanguage.id == LanguageCode.AUTO
                    ? !RemoteConfig.getAdBoolean("source_auto_default_ocr_android")
                    : LanguageRegistry.isSelectableLanguage(sourceLanguage.id) && purchased;
            textExtractor.detect(getApplicationContext(), apiKey, detectMode, sourceLanguage, useCloudOcr);
        }
    }

    /**
     * When the window already exists, only the contents are refreshed; otherwise it inflates the
     * small or normal layout, loads missing languages and mode, installs the touch handler and
     * adds the window centered at the top, just below the status bar.
     */
    private void buildMenu() {
        if ((this.menuView != null) && (this.menuParams != null)
                && (this.menuItems != null) && (detectMode != null)) {
            refreshMenu();
            return;
        }

        boolean useSmall = AppPreferences.isSmallFloatingMenu(getApplicationContext());
        this.menuView = LayoutInflater.from(getApplicationContext()).inflate(
                useSmall ? R.layout.controller_menu_small : R.layout.controller_menu, null);
        this.modeButton = (ImageView) this.menuView.findViewById(R.id.radio_text_detect_mode);

        if (sourceLanguage == null) {
            sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());
        }
        if (targetLanguage == null) {
            targetLanguage = AppPreferences.getTargetLanguage(getApplicationContext());
        }

        if (detectMode == null) {
            detectMode = AppPreferences.getTextDetectMode(getApplicationContext());
        }

        refreshMenu();

        this.menuItemCount = menuItems.length;
        // One listener handles taps and drags: the item under touch-down is highlighted, moving
        // drags the whole menu, and lifting activates the item only if the finger never left its
        // touch-down bounds.
        this.menuView.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float downRawX;
            private float downRawY;

            // Returns the item's screen rectangle if it contains the raw point, else null; raw
            // coordinates are used because the menu window moves during a drag.
            private Rect hitTest(AVDService.MenuItem item, int x, int y) {
                Point screenPosition = AVDService.this.getViewScreenPosition(item.getView());
                Rect rect = new Rect(screenPosition.x, screenPosition.y,
                        screenPosition.x + item.getView().getWidth(),
                        screenPosition.y + item.getView().getHeight());

                if (rect.contains(x, y)) {
                    return rect;
                }

                return null;
            }


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        AVDService.this.cancelAutoHide();

                        this.downRawX = motionEvent.getRawX();
                        this.downRawY = motionEvent.getRawY();
                        this.startX = AVDService.this.menuParams.x;
                        this.startY = AVDService.this.menuParams.y;

                        pressedRect = null;
                        pressedItemIndex = -1;

                        for (int i = 0; i < AVDService.this.menuItemCount; i++) {
                            AVDService.this.pressedRect = hitTest(AVDService.this.menuItems[i], (int) this.downRawX, (int) this.downRawY);
                            if (AVDService.this.pressedRect != null) {
                                AVDService.this.pressedItemIndex = i;
                                AVDService.this.menuItems[i].highlight();
                                break;
                            }
                        }

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas from touch-down are added to the window position saved then, so
                        // the menu follows the finger without accumulating error.
                        int deltaX = (int) (motionEvent.getRawX() - this.downRawX);
                        int deltaY = (int) (motionEvent.getRawY() - this.downRawY);

                        // pressedRect keeps the item's screen bounds from touch-down, so leaving
                        // that area cancels the press even though the menu moves with the finger.
                        if ((pressedRect != null) && !pressedRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                            pressedRect = null;
                            if (AVDService.this.pressedItemIndex > -1) {
                                AVDService.this.menuItems[AVDService.this.pressedItemIndex].fadeOutHighlight();
                            }
                            AVDService.this.pressedItemIndex = -1;
                        }

                        AVDService.this.menuParams.x = (this.startX + deltaX);
                        AVDService.this.menuParams.y = (this.startY + deltaY);
                        AVDService.this.updateWindow(AVDService.this.menuView, AVDService.this.menuParams);

                        return true;
                    case MotionEvent.ACTION_UP:
                        if ((pressedRect != null) && (pressedItemIndex != -1)) {
                            AVDService.this.menuItems[AVDService.this.pressedItemIndex].activate();
                        }

                        // Every lift re-arms auto-hide, whether or not an item fired.
                        AVDService.this.scheduleAutoHideDefault();
                        return true;
                }

                return false;
            }
        });

        this.menuParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        this.menuParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.menuParams.y = DisplayInfo.statusBarHeight;

        // Added fully transparent; the posted runnable applies the saved transparency after
        // layout.
        setMenuAlpha(0);
        addViewSafely(this.menuView, this.menuParams);

        this.menuView.post(new Runnable() {
            @Override
            public void run() {
                int alpha = AppPreferences.getFloatingMenuTransparency(AVDService.this.getApplicationContext());
                AVDService.this.setMenuAlpha(alpha);
                if (!AppPreferences.isFloatingMenuVisible(AVDService.this.getApplicationContext()) && BaseSettingsActivity.isAnySettingsVisible()) {
                    AVDService.this.setMenuVisible(false);
                }
            }
        });
    }

    /**
     * Recomputes menu state from the language pair and mode: ad type, fallbacks for source
     * language and mode, mode icon, swap button state, language labels, the item array and a new
     * text extractor. Runs after any language, engine or mode change.
     */
    private void refreshMenu() {
        if (menuView == null) {
            boolean useSmall = AppPreferences.isSmallFloatingMenu(getApplicationContext());
            menuView = LayoutInflater.from(getApplicationContext()).inflate(
                    useSmall ? R.layout.controller_menu_small : R.layout.controller_menu, null);
        }

        if (sourceLanguage == null) {
            sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());
        }

        // A purchased source turns release-time interstitials off.
        boolean purchased = PurchasedItemManager.pruneInvalidFor(sourceLanguage.id);
        if (purchased) {
            adType = AdType.NONE;
        } else {
            adType = AdType.INTERSTITIAL;
        }

        // A selectable, non-AUTO source that is not purchased is replaced by English and saved.
        if ((sourceLanguage.id != LanguageCode.AUTO) &&
                LanguageRegistry.isSelectableLanguage(sourceLanguage.id) && !purchased) {
            sourceLanguage = LanguageRegistry.getEnglish(getApplicationContext());
            AppPreferences.setSourceLanguage(getApplicationContext(), sourceLanguage);
        }

        // Vertical modes are kept only when isSupported is true for the source; otherwise
        // PARAGRAPH_V becomes PARAGRAPH_H and LINE_V becomes LINE_H.
        final boolean isJapanese = LanguageRegistry.isSupported(sourceLanguage.id);
        boolean isNoWhiteSpaceLanguage = LanguageRegistry.isNonSpacingLanguage(sourceLanguage.id);

        if (!isJapanese) {
            if (detectMode == SegmentType.PARAGRAPH_V) {
                detectMode = SegmentType.PARAGRAPH_H;
            } else if (detectMode == SegmentType.LINE_V) {
                detectMode = SegmentType.LINE_H;
            }
        }


        // Non-spacing languages fall back from line and word modes to PARAGRAPH_H, with a toast 2
        // seconds later if the service still runs and isPremiumUser is false.
        if (isNoWhiteSpaceLanguage &&
                ((detectMode == SegmentType.LINE_H) || (detectMode == SegmentType.LINE_V)
                        || (detectMode == SegmentType.WORD))) {
            detectMode = SegmentType.PARAGRAPH_H;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AVDService.isServiceRunning() && !isPremiumUser()) {
                        MiscUtils.showShortToast(AVDService.this.getApplicationContext(),
                                AVDService.this.getString(R.string.mode_changed_to_phase_translation, sourceLanguage.name));
                    }
                }
            }, 2000L);
        }

        // Besides the icon, each mode sets lineSpacingFactor: 5.8 dp for paragraph modes, 0 for
        // line and word modes.
        if (detectMode == SegmentType.PARAGRAPH_H) {
            this.modeButton.setImageResource(R.drawable.air_translate_mode_button_paragraph);
            lineSpacingFactor = 5.8F;
        } else if (detectMode == SegmentType.PARAGRAPH_V) {
            this.modeButton.setImageResource(R.drawable.air_translate_mode_button_paragraph_v);
            lineSpacingFactor = 5.8F;
        } else if (detectMode == SegmentType.LINE_H) {
            this.modeButton.setImageResource(R.drawable.air_translate_mode_button_line);
            lineSpacingFactor = 0F;
        } else if (detectMode == SegmentType.LINE_V) {
            this.modeButton.setImageResource(R.drawable.air_translate_mode_button_line_v);
            this.lineSpacingFactor = 0F;
        } else {
            this.modeButton.setImageResource(R.drawable.air_translate_mode_button_word);
            this.lineSpacingFactor = 0F;
        }

        final List<LanguageCode> enabledLanguages = translator.getTranslatableLanguages();
        spinForwardDrawable = (AnimationDrawable) ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.ic_swap_horiz);
        spinReverseDrawable = (AnimationDrawable) ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.ic_swap_horiz_reverse);
        final ImageView switchBtn = (ImageView) menuView.findViewById(R.id.btn_switch_translate_language);

        // The idle background is the drawable the next swap will play.
        switchBtn.setBackground(languagesSwapped ? spinForwardDrawable : spinReverseDrawable);

        // Swap is allowed when the source is not AUTO, the translator lists the target, and a
        // selectable target is also purchased; an AUTO source disables it whatever the target.
        boolean globalEnabled = ((sourceLanguage.id != LanguageCode.AUTO) &&
                enabledLanguages.contains(targetLanguage.id));
        if (globalEnabled) {
            purchased = PurchasedItemManager.pruneInvalidFor(targetLanguage.id);
            boolean isIapTarget = LanguageRegistry.isSelectableLanguage(targetLanguage.id);
            if (!purchased && isIapTarget) {
                globalEnabled = false;
            } else {
                globalEnabled = true;
            }
        }

        final boolean swapEnabled = globalEnabled;
        switchBtn.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(),
                swapEnabled ? R.color.imageview_tint_color_enable : R.color.imageview_tint_color_disable));
        switchBtn.setEnabled(swapEnabled);
        switchBtn.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);

        final TextView sourceLang = (TextView) menuView.findViewById(R.id.translate_language_source);
        sourceLang.setText(sourceLanguage.name);
        final TextView targetLang = (TextView) menuView.findViewById(R.id.translate_language_target);
        targetLang.setText(targetLanguage.name);
        ImageView btnMore = (ImageView) menuView.findViewById(R.id.btn_more);

        // Array order sets hit-test order: mode, source label, target label, swap, more.
        this.menuItems = new MenuItem[]{
                new AVDService.MenuItem(this.modeButton) {
                    @Override
                    void onItemSelected(View view) {
                        // Cycles the mode by language. With isSupported true and spacing:
                        // PARAGRAPH_H, PARAGRAPH_V, LINE_H, LINE_V, WORD, then PARAGRAPH_H; with
                        // isSupported true and no spacing it alternates between the two paragraph
                        // modes. A spacing language without vertical support goes PARAGRAPH_H,
                        // LINE_H, WORD; a non-spacing one without it stays on PARAGRAPH_H.
                        // refreshMenu then reapplies its fallbacks.
                        if (view.isEnabled()) {
                            boolean local_isJapanese = LanguageRegistry.isSupported(sourceLanguage.id);
                            boolean isNoWhiteSpaceLanguage = LanguageRegistry.isNonSpacingLanguage(sourceLanguage.id);

                            if (detectMode == SegmentType.PARAGRAPH_H) {
                                if (local_isJapanese) {
                                    detectMode = SegmentType.PARAGRAPH_V;
                                } else if (!isNoWhiteSpaceLanguage) {
                                    detectMode = SegmentType.LINE_H;
                                }
                            } else if (detectMode == SegmentType.PARAGRAPH_V) {
                                if (isNoWhiteSpaceLanguage) {
                                    detectMode = SegmentType.PARAGRAPH_H;
                                } else {
                                    detectMode = SegmentType.LINE_H;
                                }
                            } else if (detectMode == SegmentType.LINE_H) {
                                if (local_isJapanese) {
                                    detectMode = SegmentType.LINE_V;
                                } else {
                                    detectMode = SegmentType.WORD;
                                }
                            } else if (detectMode == SegmentType.LINE_V) {
                                detectMode = SegmentType.WORD;
                            } else {
                                detectMode = SegmentType.PARAGRAPH_H;
                            }

                            // Saved before refreshMenu so a later start reads the same mode.
                            AppPreferences.setTextDetectMode(getApplicationContext(), detectMode);
                            AVDService.this.refreshMenu();
                        } else {
                            MiscUtils.showShortToast(AVDService.this.getApplicationContext(),
                                    getString(R.string.only_supports_phase_translation, sourceLanguage.name));
                        }
                    }

                },
                new AVDService.MenuItem(sourceLang, R.drawable.bg_menuitem_pressed) {
                    @Override
                    void onItemSelected(View view) {
                        if (!view.isEnabled()) {
                            return;
                        }

                        // Every overlay is hidden before the language picker opens so none covers
                        // it.
                        AVDService.this.clearResultContainer();
                        setMenuVisible(false);
                        setProgressVisible(false);
                        setPointerTipVisible(false);
                        setDragThumbVisible(false);
                        setProgressSpinnerVisible(false);
                        setItemIndicatorVisible(false);
                        setGuideFingerVisible(false);

                        startActivity(LangsActivity.createIntent(getApplicationContext(), true));
                    }
                },
                new AVDService.MenuItem(targetLang, R.drawable.bg_menuitem_pressed) {
                    @Override
                    void onItemSelected(View view) {
                        if (!view.isEnabled()) {
                            return;
                        }

                        AVDService.this.clearResultContainer();
                        setMenuVisible(false);
                        setProgressVisible(false);
                        setPointerTipVisible(false);
                        setDragThumbVisible(false);
                        setProgressSpinnerVisible(false);
                        setItemIndicatorVisible(false);
                        setGuideFingerVisible(false);

                        startActivity(LangsActivity.createIntent(getApplicationContext(), false));
                    }
                },
                new AVDService.MenuItem(switchBtn) {
                    @Override
                    void fadeOutHighlight() {
                    }

                    @Override
                    void highlight() {
                    }

                    @Override
                    void onItemSelected(View view) {
                        // swapEnabled was captured when refreshMenu built this item, so state
                        // changes take effect at the next refresh.
                        if (!swapEnabled) {
                            return;
                        }

                        // The swap button and both labels stay disabled during the animation;
                        // refreshMenu enables them again at its end.
                        view.setEnabled(false);
                        sourceLang.setEnabled(false);
                        targetLang.setEnabled(false);
                        view.setBackground(languagesSwapped ? spinForwardDrawable : spinReverseDrawable);

                        (languagesSwapped ? spinForwardDrawable : spinReverseDrawable).start();

                        // Flipping the flag makes the next swap play the other spin drawable.
                        languagesSwapped = !languagesSwapped;

                        List<Animator> animators1 = new ArrayList<>();
                        animators1.add(LanguageSwitchAnimator.slideOutRight(AVDService.this.getApplicationContext(), sourceLang));
                        animators1.add(LanguageSwitchAnimator.slideOutLeft(AVDService.this.getApplicationContext(), targetLang));

                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.playTogether(animators1);
                        animatorSet1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Labels swap between slide-out and slide-in so the change happens
                                // while the text is out of view.
                                sourceLang.setText(targetLanguage.name);
                                targetLang.setText(sourceLanguage.name);

                                List<Animator> animators2 = new ArrayList<>();
                                animators2.add(LanguageSwitchAnimator.slideInRight(AVDService.this.getApplicationContext(), sourceLang));
                                animators2.add(LanguageSwitchAnimator.slideInLeft(AVDService.this.getApplicationContext(), targetLang));

                                AnimatorSet animatorSet2 = new AnimatorSet();
                                animatorSet2.playTogether(animators2);
                                animatorSet2.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // Preferences are swapped from their stored values and
                                        // both new choices added to history; then the fields
                                        // follow and refreshMenu redraws the menu with the new
                                        // pair.
                                        Language from = AppPreferences.getSourceLanguage(getApplicationContext());
                                        Language to = AppPreferences.getTargetLanguage(getApplicationContext());

                                        AppPreferences.setSourceLanguage(getApplicationContext(), to);
                                        AppPreferences.addToSourceHistory(getApplicationContext(), to);

                                        AppPreferences.setTargetLanguage(getApplicationContext(), from);
                                        AppPreferences.addToTargetHistory(getApplicationContext(), from);


                                        sourceLanguage = to;
                                        targetLanguage = from;
                                        refreshMenu();

                                        AnalyticsLogger.logSwapLangs(getApplicationContext(), to, from);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }
                                });
                                animatorSet2.start();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }
                        });

                        animatorSet1.start();
                    }
                },
                new AVDService.MenuItem(btnMore, R.drawable.bg_menuitem_pressed) {
                    @Override
                    void onItemSelected(View view) {
                        // The more button ends the service after refreshing the foreground
                        // notification.
                        AVDService.this.startForegroundNotification();
                        AVDService.this.stopSelf();
                    }
                }
        };

        createTextExtractor();

        // Re-enables controls that a swap disabled.
        switchBtn.setEnabled(true);
        sourceLang.setEnabled(true);
        targetLang.setEnabled(true);
    }

    /**
     * Visibility setters return false when the view is null or the call throws, true otherwise;
     * callers use this as a readiness test.
     */
    private boolean setMenuVisible(boolean visible) {
        try {
            this.menuView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Maps a 0 to 255 preference to view alpha, e.g. 128 gives about 0.502.
     */
    private void setMenuAlpha(int alpha) {
        try {
            this.menuView.setAlpha(alpha / 255.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean setProgressVisible(boolean visible) {
        try {
            this.progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * Centers the spinner on a screen point, subtracting the status bar when overlays start below
     * it; e.g. point (540, 1200), a 48 px spinner and an 80 px bar with the anchor not at top give
     * (516, 1096).
     */
    private void positionProgress(int x, int y) {
        if (setProgressVisible(true)) {
            this.progressParams.x = (x - this.progressView.getWidth() / 2);
            this.progressParams.y = (y - this.progressView.getHeight() / 2 - (
                    isAnchorAtTop() ? 0 : DisplayInfo.statusBarHeight));
            updateWindow(this.progressView, this.progressParams);
        }
    }

    private boolean setPointerTipVisible(boolean visible) {
        try {
            this.pointerTip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
        }
        return false;
    }

    private boolean setProgressSpinnerVisible(boolean visible) {
        try {
            this.pointerPulse.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * Changes the thumb only when its state differs and then shows the indicator alongside it
     * unless isPremiumUser is true; returns true unless an exception occurred, even when nothing
     * changed.
     */
    private boolean setDragThumbVisible(boolean visible) {
        try {
            boolean isShowing = this.pointerDragThumb.getVisibility() == View.VISIBLE;
            if (isShowing != visible) {
                this.pointerDragThumb.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                setItemIndicatorVisible((visible) && (!isPremiumUser()));
            }
            return true;
        }
        catch (Exception ignored) {
        }

        return false;
    }

    private boolean setItemIndicatorVisible(boolean visible) {
        return setIndicatorVisible(visible, false);
    }

    /**
     * useAnim plays a fade first; hiding uses GONE so the indicator frees its space.
     */
    private boolean setIndicatorVisible(boolean visible, boolean useAnim) {
        try {
            if (useAnim) {
                int resId = visible ? R.anim.fade_in : R.anim.fade_out;
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), resId);
                itemIndicator.startAnimation(animation);
            }
            this.itemIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
            return true;
        }
        catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Sizes the indicator in proportion to what is left: a purchased item uses remaining over
     * purchase value, otherwise the getDisplay count over rewardTotal, each times the thumb size
     * in integer math. Example: a 48 px thumb with 3 of 10 points gives 14 px. isPremiumUser true
     * gives size 0.
     */
    private void updateIndicatorSize() {
        try {
            int newSize = 0;
            if (!isPremiumUser()) {
                PurchasedItem item = PurchasedItemManager.findItem(sourceLanguage.id);
                if (item == null) {
                    if (rewardPoints.getDisplay() > 0) {
                        newSize = (int) getResources().getDimension(R.dimen.dimen_pointer_thumb)
                                * rewardPoints.getDisplay() / rewardTotal;
                    }
                } else {
                    newSize = (int) (
                            (int) getResources().getDimension(R.dimen.dimen_pointer_thumb)
                                    * item.getRemaining() / item.getPurchaseValue());
                }
            }
            this.itemIndicator.requestLayout();
            this.itemIndicator.getLayoutParams().height = newSize;
            this.itemIndicator.getLayoutParams().width = newSize;
            this.itemIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
            this.itemIndicator.invalidate();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean setRemoveAdsVisible(boolean visible) {
        try {
            this.removeAdsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns whether visibility actually changes: true for showing a hidden view or hiding a
     * visible one. With animation, a hide sets INVISIBLE only when the fade ends.
     */
    private boolean setResultVisible(boolean visible, boolean useAnim) {
        boolean result = false;
        try {
            result = ((visible) && (resultView.getVisibility() != View.VISIBLE)) ||
                    ((!visible) && (resultView.getVisibility() == View.VISIBLE));

            if (useAnim) {
                if (visible) {
                    Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_fade_in);
                    this.resultView.startAnimation(showAnim);
                    this.resultView.setVisibility(View.VISIBLE);
                } else {
                    Animation clearAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_fade_out);
                    clearAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AVDService.this.resultView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    this.resultView.startAnimation(clearAnim);
                }
            } else {
                this.resultView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs the exhausted-item dialog prepared during translation; called from pointer release so
     * the dialog waits until the finger lifts.
     */
    private void runPendingExhausted() {
        if (pendingExhaustedRunnable != null) {
            runOnMainThread(pendingExhaustedRunnable);
        }
    }

    private void cancelAutoClose() {
        this.autoCloseHandler.removeCallbacks(this.autoCloseRunnable);
    }

    /**
     * True when the probe window's screen y is 0, meaning overlay and screen coordinates match;
     * false, including on error, makes callers subtract the status bar height.
     */
    private boolean isAnchorAtTop() {
        boolean result = false;
        try {
            int[] locationOnScreen = new int[2];

            anchorView.getLocationOnScreen(locationOnScreen);
            result = (locationOnScreen[1] == 0);
        }
        catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Ignores errors such as a view that is not attached.
     */
    private void updateWindow(View view, ViewGroup.LayoutParams params) {
        try {
            this.windowManager.updateViewLayout(view, params);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Animates the pointer over 300 ms to the side edge matching the sign of x and pulls y into
     * plus or minus a third of pointerYLimit; e.g. x 120 and y 900 with limits 1080 and 2190
     * target x 540 and y 730. At the end the same overlays as auto-hide are hidden.
     */
    private void snapPointerToEdge() {
        ValueAnimator xAnim;

        ValueAnimator yAnim;

        if (pointerParams.x > 0) {
            xAnim = ValueAnimator.ofInt(pointerParams.x, pointerXLimit / 2);
        } else {
            xAnim = ValueAnimator.ofInt(pointerParams.x, -pointerXLimit / 2);
        }

        xAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!serviceRunning || (pointerView == null) || (pointerParams == null)) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                pointerParams.x = value;
                updateWindow(pointerView, pointerParams);
            }
        });
        if (pointerParams.y > pointerYLimit / 3) {
            yAnim = ValueAnimator.ofInt(pointerParams.y, pointerYLimit / 3);
        } else if (pointerParams.y < -pointerYLimit / 3) {
            yAnim = ValueAnimator.ofInt(pointerParams.y, -pointerYLimit / 3);
        } else {
            yAnim = ValueAnimator.ofInt(pointerParams.y, pointerParams.y);
        }

        yAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!serviceRunning || (pointerView == null) || (pointerParams == null)) {
                    return;
                }
                // Only the x listener pushes the layout; both run together, so each y value is
                // applied on the next x update.
                pointerParams.y = (Integer) animation.getAnimatedValue();
            }
        });

        yAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isPremiumUser()) {
                    setMenuVisible(false);
                }
                setProgressVisible(false);
                setPointerTipVisible(false);
                hideResultView();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(xAnim, yAnim);
        set.start();
    }

    /**
     * True when the pointer center lies inside the last detected block; dragging within it does
     * not restart detection.
     */
    private boolean isPointerOnText() {
        if (detectedText != null) {
            Point pt = getPointerCenter();
            return detectedText.getBoundingBox().contains(pt.x, pt.y);
        }
        return false;
    }

    private boolean isPointerActive() {
        return (touchStartPoint != null);
    }

    // True while the pointer stays near the point where it last rested.
    private boolean isPointerMoved() {
        if (isPointerActive()) {
            return isNearPoint(pointerParams.x, pointerParams.y, touchStartPoint.x, touchStartPoint.y);
        }
        return false;
    }

    private boolean isSpeaking() {
        return (textToSpeech != null) && (textToSpeech.isSpeaking());
    }

    /**
     * Builds the ongoing notification titled with the language pair, ordered by the locale's
     * layout direction; tapping it sends the CLICK_NOTIFICATION broadcast. From API 26 a
     * low-importance channel with public lock-screen visibility is created once. Both paths use id
     * 98, so repeat calls update one notification.
     */
    private void startForegroundNotification() {
        Intent notiIntent = new Intent("galaxy.intent.action.CLICK_NOTIFICATION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notiIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String title = getString(R.string.noti_msg_running);
        if ((sourceLanguage != null) && (targetLanguage != null)) {
            // Layout direction 0 is left-to-right.
            boolean isLtr = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 0;
            if (isLtr)
                title = sourceLanguage.englishName + " \u2194 " + targetLanguage.englishName;
            else
                title = targetLanguage.englishName + " \u2194 " + sourceLanguage.englishName;
        }

        String channelId = "avd_channel";
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "screen translator", 2);
                notificationChannel.setLockscreenVisibility(1);

                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setVisibility(1).setSmallIcon(R.drawable.outline_translate_white_24)
                    .setContentTitle(title).setContentIntent(pendingIntent).build();

            startForeground(98, notification);
            return;
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), channelId).setSmallIcon(
                        R.drawable.outline_translate_white_24).setContentTitle(
                title).setContentIntent(pendingIntent).setPriority(1);

        startForeground(98, notificationBuilder.build());
    }

    /**
     * Draws one tinted rectangle per line at its bounding box, moved up by the status bar when
     * needed; a single line gets no handles. Otherwise handles sit outside the block corners by
     * lineSpacingFactor dp, e.g. 5.8 dp at density 3 is 17 px, so a block with left 100 gets its
     * left handles at x 83.
     */
    private void showSelection(@NonNull TextBlock2 block) {

        resetSelectionViews();

        boolean isAnchorOnTop = isAnchorAtTop();

        int lineCount = block.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            TextLine line = block.getLine(i);
            View view = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    line.getBoundingBox().width(), line.getBoundingBox().height());
            params.leftMargin = line.getBoundingBox().left;
            params.topMargin = (line.getBoundingBox().top - (isAnchorOnTop ? 0 :
                    DisplayInfo.statusBarHeight));
            view.setBackgroundResource(R.color.selected_text_color);
            this.selectionContainer.addView(view, params);
        }


        if (lineCount == 1) {
            return;
        }

        int padding = (int) MiscUtils.dpToPx(this.lineSpacingFactor);

        this.handleTopLeftParams.x = (block.getBoundingBox().left - padding);
        this.handleTopLeftParams.y = (block.getBoundingBox().top - padding - (
                isAnchorOnTop ? 0 : DisplayInfo.statusBarHeight));
        setHandleTopLeftVisible(true);
        updateWindow(this.handleTopLeft, this.handleTopLeftParams);

        // Right and bottom handles subtract their own width or height so their outer edge lands at
        // the corner plus padding.
        this.handleTopRightParams.x = (block.getBoundingBox().right - this.handleTopRight.getWidth() + padding);
        this.handleTopRightParams.y = (block.getBoundingBox().top - padding - (
                isAnchorOnTop ? 0 :
                        DisplayInfo.statusBarHeight));
        setHandleTopRightVisible(true);
        updateWindow(this.handleTopRight, this.handleTopRightParams);

        this.handleBottomLeftParams.x = (block.getBoundingBox().left - padding);
        this.handleBottomLeftParams.y = (block.getBoundingBox().bottom - this.handleBottomLeft.getHeight() + padding - (
                isAnchorOnTop ? 0 :
                        DisplayInfo.statusBarHeight));
        setHandleBottomLeftVisible(true);
        updateWindow(this.handleBottomLeft, this.handleBottomLeftParams);

        this.handleBottomRightParams.x = (block.getBoundingBox().right - this.handleBottomRight.getWidth() + padding);
        this.handleBottomRightParams.y = (block.getBoundingBox().bottom - this.handleBottomRight.getHeight() + padding - (
                isAnchorOnTop ? 0 :
                        DisplayInfo.statusBarHeight));
        setHandleBottomRightVisible(true);
        updateWindow(this.handleBottomRight, this.handleBottomRightParams);
    }

    /**
     * isPremiumUser true translates at once. Otherwise the translation waits adRetryDelay ms and
     * runs only if the pointer is still held, so with 1250 ms an earlier release drops it. When
     * the delay is at least 1000 ms, the remote step is positive and ad launches reach the notice
     * interval, a warning dialog opens and the request is dropped instead.
     */
    private void translateDetected(@NonNull TextBlock2 block) {
        if (isPremiumUser()) {
            translateText(block.getText().replaceAll("\n", " "));
            return;
        }

        final long delay = adRetryDelay.get();

        if (delay >= 1000L) {
            int adFailIncrease = RemoteConfig.getAdInt("ad_failed_delay_increase");
            int adFailNotice = RemoteConfig.getAdInt("ad_failed_delay_notice_interval");
            if ((adFailIncrease > 0) && (adFailCount.get() >= adFailNotice)) {
                adFailCount.set(0);

                Intent intent = SettingsDialogActivity.createIntent(getApplicationContext(),
                        "Blocking ads in an unusual way can slow down your app's performance.");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                AnalyticsLogger.logAdBlockWarning(getApplicationContext(), sourceLanguage, targetLanguage, delay);

                touchStartPoint = null;
                clearResultContainer();
                resetSelectionViews();
                return;
            }
        }

        // Posted even with zero delay, so the hold state is checked again on a later loop pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AVDService.this.isPointerActive()) {
                    String text = block.getText().replaceAll("\n", " ");
                    AVDService.this.translateText(text);
                }
            }
        }, delay);
    }

    /**
     * Sends text to the current translator, with the fixed-translation flag set when the source
     * has an item of purchase type NUMBER; results arrive in translateListener.
     */
    private void translateText(@NonNull String text) {
        if ((sourceLanguage == null) || (sourceLanguage.id == null)
                || (targetLanguage == null) || (targetLanguage.id == null)) {
            // The menu rebuild reloads missing languages from preferences. It is posted, so it
            // runs after this call returns; this request is dropped.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    removeMenuView();
                    buildMenu();
                }
            });
            return;
        }

        boolean fixedTranslationMode = false;

        PurchasedItem item = PurchasedItemManager.findItem(sourceLanguage.id);
        if ((item != null) && (item.getPurchaseType() == PurchaseType.NUMBER)) {
            fixedTranslationMode = true;
        }
        translator.translate(getApplicationContext(), sourceLanguage,
                targetLanguage, text, translateListener, fixedTranslationMode);
    }

    /**
     * Translates held process text after cancelling auto-hide and clearing any shown result.
     */
    private void translateProcessText() {
        if (!TextUtils.isEmpty(processText)) {
            cancelAutoHide();
            clearResultContainer();
            translateText(processText.toString());
        }
    }

    /**
     * Unit 2 is scaled pixels; only the split layouts have translated_text, so its lookup is
     * guarded separately.
     */
    private void setTranslationFontSize(int fontSize) {
        try {
            TextView textView = (TextView) resultView.findViewById(R.id.translate_text);
            textView.setTextSize(2, fontSize);
            textView.invalidate();

            textView = (TextView) resultView.findViewById(R.id.translate_text_dummy);
            textView.setTextSize(2, fontSize);
            textView.invalidate();
        } catch (Exception e) {
        }

        try {
            TextView textView = (TextView) resultView.findViewById(R.id.translated_text);
            if (textView != null) {
                textView.setTextSize(2, fontSize);
                textView.invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies transparency to the window background and close icon; ripple backgrounds are kept
     * only at full opacity.
     */
    private void setTranslationAlpha(int alpha) {
        try {
            this.translationWindow.getBackground().setAlpha(alpha);
            this.closeButton.setImageAlpha(alpha);
            if (alpha == 255) {
                this.ttsButton.setBackgroundResource(R.drawable.ripple_oval_shape);
                this.copyButton.setBackgroundResource(R.drawable.ripple_oval_shape);
            } else {
                this.ttsButton.setBackground(null);
                this.copyButton.setBackground(null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Disables the speaker button while speaking; onDone and both onError forms enable it again on
     * the main thread and re-arm auto-hide if the pointer is not held.
     */
    private void speakResult(@Nullable String lang_code, @NonNull String text) {
        final String langCode = lang_code;
        final String translatedText = text;

        AnalyticsLogger.logPlayTts(getApplicationContext());
        ttsButton.setEnabled(false);
        ttsButton.setClickable(false);

        speakText(langCode, translatedText, new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                AVDService.this.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AVDService.this.ttsButton.setEnabled(true);
                            AVDService.this.ttsButton.setClickable(true);
                            if (!isPointerActive()) {
                                AVDService.this.scheduleAutoHideDefault();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                onDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                onDone(utteranceId);
            }

            @Override
            public void onStart(String utteranceId) {
                ttsButton.setEnabled(false);
                ttsButton.setClickable(false);
            }
        });


    }

    /**
     * Creates the engine on first use and re-enters after initialization. It stops current speech,
     * picks the locale, offers voice data when the locale is unavailable, applies the saved voice,
     * pitch and rate, then speaks with queue mode 0, which flushes the queue. Nothing happens when
     * the source language has no code.
     */
    private void speakText(@Nullable String lang_code, @NonNull String text, @NonNull UtteranceProgressListener progressListener) {
        final String langCode = lang_code;
        final String ttsText = text;
        final UtteranceProgressListener doneListener = progressListener;

        if ((sourceLanguage == null) || (TextUtils.isEmpty(sourceLanguage.code))) {
            return;
        }

        if (textToSpeech == null) {
            initTts(new Runnable() {
                @Override
                public void run() {
                    speakText(langCode, ttsText, doneListener);
                }
            }, doneListener);
            return;
        }

        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }

        // The translation is spoken in the target language, the source text in the source language.
        Locale locale = new Locale(ttsTargetText ? targetLanguage.code : sourceLanguage.code);
        // For AUTO sources, the source text needs the language reported by the translation.
        // Without it, a toast is shown, nothing is spoken and the button is enabled again.
        if (!ttsTargetText && (sourceLanguage.id == LanguageCode.AUTO)) {
            if (langCode == null) {
                MiscUtils.showShortToast(getApplicationContext(),
                        getString(R.string.toast_source_lang_unclear));
                doneListener.onDone(null);
                return;
            }
            locale = new Locale(langCode);
        }

        // Missing data or an unsupported language opens the system install screen and clears
        // result and selection without speaking; if no activity handles that, the default locale
        // is used and speech continues.
        int result = this.textToSpeech.isLanguageAvailable(locale);
        if ((result == TextToSpeech.LANG_MISSING_DATA) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) {
            try {
                touchStartPoint = null;
                clearResultContainer();
                resetSelectionViews();

                Intent signalCheckIntent = new Intent();
                signalCheckIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                signalCheckIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(signalCheckIntent);
                return;
            } catch (ActivityNotFoundException ex) {
                this.textToSpeech.setLanguage(Locale.getDefault());
            }
        } else if ((result == TextToSpeech.LANG_COUNTRY_AVAILABLE) ||
                (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) ||
                (result == TextToSpeech.LANG_AVAILABLE)) {
            this.textToSpeech.setLanguage(locale);
        }

        try {
            // A saved name that matches no engine voice leaves the current voice; errors from
            // engines without voice support are printed and ignored.
            String voiceName = AppPreferences.getTtsVoiceName(getApplicationContext());
            for (Voice v : textToSpeech.getVoices()) {
                if (v.getName().equals(voiceName)) {
                    textToSpeech.setVoice(v);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            textToSpeech.getVoice();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.textToSpeech.setOnUtteranceProgressListener(doneListener);

        // The current time in milliseconds serves as utterance id.
        String utteranceId = "" + System.currentTimeMillis();
        textToSpeech.setPitch(AppPreferences.getTtsPitch(getApplicationContext()));
        textToSpeech.setSpeechRate(AppPreferences.getTtsSpeechRate(getApplicationContext()));
        textToSpeech.speak(text, 0, null, utteranceId);
    }

    private boolean setHandleTopLeftVisible(boolean visible) {
        try {
            this.handleTopLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception ignored) {
        }
        return false;
    }

    private boolean setHandleTopRightVisible(boolean visible) {
        try {
            this.handleTopRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception ignored) {
        }
        return false;
    }

    private boolean setHandleBottomLeftVisible(boolean visible) {
        try {
            this.handleBottomLeft.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
            return true;
        }
        catch (Exception ignored) {
        }
        return false;
    }

    private boolean setHandleBottomRightVisible(boolean visible) {
        try {
            this.handleBottomRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Empties the highlights, leaving a 1 by 1 transparent placeholder, and hides the four
     * handles.
     */
    private void resetSelectionViews() {
        try {
            this.selectionContainer.removeAllViews();
            View dummy = new View(this);
            FrameLayout.LayoutParams dummyParams = new FrameLayout.LayoutParams(1, 1);
            dummy.setBackgroundColor(0);
            this.selectionContainer.addView(dummy, dummyParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setHandleTopLeftVisible(false);
        setHandleTopRightVisible(false);
        setHandleBottomLeftVisible(false);
        setHandleBottomRightVisible(false);
    }

    /**
     * Cancels the pending auto-close and closes the service right away
     * when the safety check reports level 1.
     */
    private void checkSafety() {
        cancelAutoClose();
        if (SafetyChecker.getLevel() == 1) {
            showFinishDialog("For security reasons, This application will close.\n" +
                    SafetyChecker.getLabel());
        }
    }

    /**
     * Schedules the safety re-check that closes the service after 2 minutes
     * if the safety level is still 0 or 1.
     */
    private void scheduleAutoClose() {
        this.autoCloseHandler.postDelayed(this.autoCloseRunnable, 120000L);
    }

    /**
     * Posted once; if the installed version code is below the remote force_update_version, the
     * update dialog opens and the service stops.
     */
    private void checkForceUpdate(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isServiceRunning()) {
                    return;
                }

                long newVersion = RemoteConfig.getCachedLong("force_update_version");
                long currentVersion = MiscUtils.getVersionCode(getApplicationContext());

                if (currentVersion < newVersion) {
                    AVDService.this.showForceUpdate();
                }
            }
        }, delay);
    }

    private void showForceUpdate() {
        Intent intent = AlertForceUpdateActivity.createIntent(getApplicationContext());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        startForegroundNotification();
        stopSelf();
    }

    /**
     * Both exit paths open their dialog, refresh the foreground notification, then call stopSelf.
     */
    private void showFinishDialog(String message) {
        Intent intent = AlertFinishServiceActivity.createIntent(getApplicationContext(), message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        startForegroundNotification();
        stopSelf();
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * NONE, set by refreshMenu for a purchased source, disables release-time interstitials.
     */
    private enum AdType {
        NONE, INTERSTITIAL
    }

    /**
     * Dispatches local settings broadcasts by action; any exception, such as missing extras, is
     * swallowed so one bad broadcast does not crash the service.
     */
    private class SettingsActionReceiver extends BroadcastReceiver {
        private SettingsActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("galaxy.intent.action.SAFETY_CHECK_FINISHED".equals(intent.getAction())) {
                    AVDService.this.checkSafety();
                } else if ("galaxy.intent.action.REMOTE_CONFIG_CHANGED".equals(intent.getAction())) {
                    // Only remote config is reloaded; fields filled by loadPreferences keep their
                    // values until the next start.
                    RemoteConfig.init(getApplicationContext(), 0L);
                } else if ("galaxy.intent.action.SETTINGS_MAIN_STARTED".equals(intent.getAction())) {
                    // Nothing to do.
                } else if ("galaxy.intent.action.SETTINGS_MENU_ANCHOR".equals(intent.getAction())) {
                    // Missing extras default to false here, unlike onStartCommand's true defaults,
                    // so a bare broadcast changes nothing.
                    boolean menuVisible = intent.getExtras().getBoolean("galaxy.intent.extra.MENU_VISIBLE", false);
                    boolean menuAnchor = intent.getExtras().getBoolean("galaxy.intent.extra.MENU_ANCHOR", false);
                    applyMenuVisibility(menuVisible, menuAnchor);
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE".equals(intent.getAction())) {
                    AVDService.this.initTranslator();
                    refreshMenu();
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TRANS_CACHE_ENABLE".equals(intent.getAction())) {
                    // Nothing to do.
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY".equals(intent.getAction())) {
                    copyTargetText = AppPreferences.isCopyTargetTranslation(getApplicationContext());
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE".equals(intent.getAction())) {
                    // A size change swaps layouts, so the window is removed and rebuilt from
                    // scratch.
                    removeMenuView();
                    buildMenu();
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_MENU_VISIBLITY".equals(intent.getAction())) {
                    boolean visible = AppPreferences.isFloatingMenuVisible(getApplicationContext());
                    setMenuVisible(visible);
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY".equals(intent.getAction())) {
                    // The menu is shown and auto-hide held off so the change stays visible while
                    // it is adjusted.
                    int alpha = intent.getIntExtra("galaxy.intent.extra.ALPHA", 255);
                    setMenuVisible(true);
                    cancelAutoHide();
                    setMenuAlpha(alpha);
                } else if ("android.intent.action.PROCESS_TEXT".equals(intent.getAction())) {
                    processText = intent.getCharSequenceExtra("android.intent.extra.PROCESS_TEXT");
                    processPoint = (Point) intent.getExtras().getParcelable("galaxy.intent.extra.POINT");
                    translateProcessText();
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY".equals(intent.getAction())) {
                    int alpha = intent.getIntExtra("galaxy.intent.extra.ALPHA", 255);
                    cancelAutoHide();
                    setTranslationAlpha(alpha);
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE".equals(intent.getAction())) {
                    int fontSize = intent.getIntExtra("galaxy.intent.extra.FONTSIZE", 13);
                    cancelAutoHide();
                    setTranslationFontSize(fontSize);
                } else if ("galaxy.intent.action.SETTINGS_END_VISIBILITY".equals(intent.getAction())) {
                    clearResultContainer();
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER".equals(intent.getAction())) {
                    anchorPointer = AppPreferences.isAnchorPointer(getApplicationContext());
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE".equals(intent.getAction())) {
                    showCloseButton = AppPreferences.isTransWindowClose(getApplicationContext());
                } else if ("galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET".equals(intent.getAction())) {
                    ttsTargetText = AppPreferences.isTtsTargetTranslation(getApplicationContext());
                } else if ("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG".equals(intent.getAction())) {
                    String langCode = intent.getStringExtra("galaxy.intent.extra.LANG_CODE");
                    if (langCode != null)
                    {
                        Serializable obj = intent.getSerializableExtra("galaxy.intent.extra.TEXTDETECTMODE");
                        // A missing mode resets to PARAGRAPH_H before the language switch.
                        if (obj == null) {
                            detectMode = SegmentType.PARAGRAPH_H;
                        } else {
                            detectMode = (SegmentType) obj;
                        }
                        boolean indicate = intent.getBooleanExtra("galaxy.intent.extra.INDICATE_ITEM", true);
                        switchSourceLanguage(langCode, indicate);
                        setMenuVisible(true);
                    }
                } else if ("galaxy.intent.action.STOP_SERVICE".equals(intent.getAction())) {
                    AVDService.this.stopSelf();
                }
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * The first call runs on the next loop pass; each later call cancels any pending switch and
     * waits one second, so of several quick picks only the last is applied.
     */
    private void switchSourceLanguage(final String langCode, final boolean indicate) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    sourceLanguage = LanguageRegistry.createLanguageFromCode(getApplicationContext(), langCode);
                    refreshMenu();
                    cancelAutoHide();

                    updateIndicatorSize();
                    if (!isPremiumUser()) {
                        setIndicatorVisible(indicate, true);
                    }
                } catch (Exception e) {
                }
            }
        };
        if (languageSwitchHandler == null) {
            languageSwitchHandler = new Handler();
            languageSwitchHandler.post(task);
        } else {
            languageSwitchHandler.removeCallbacksAndMessages(null);
            languageSwitchHandler.postDelayed(task, 1000L);
        }
    }

    /**
     * Opens settings when the menu is set visible or is currently shown; otherwise shows the menu
     * unless a settings screen is open. A null menu view throws and falls through to the show
     * path.
     */
    private class NotificationClickReceiver extends BroadcastReceiver {
        private NotificationClickReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && ("galaxy.intent.action.CLICK_NOTIFICATION".equals(intent.getAction()))) {
                boolean isMenuVisible = AppPreferences.isFloatingMenuVisible(getApplicationContext());
                try {
                    if ((isMenuVisible) || (AVDService.this.menuView.getVisibility() == View.VISIBLE)) {
                        Intent settingsIntent = SettingsMainActivity.createRestartIntent(getApplicationContext(), true);
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingsIntent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!BaseSettingsActivity.isAnySettingsVisible()) {
                    setMenuVisible(true);
                }
            }
        }
    }

    /**
     * True while any settings screen is visible or the purchase screen is resumed.
     */
    private boolean isPremiumUser() {
        return (BaseSettingsActivity.isAnySettingsVisible()) || (PurchaseActivity.isScreenResumed());
    }

    /**
     * Tracks clicks between open and close so the close can grant the larger click reward.
     */
    private class AdEventListener extends AdListener {
        private boolean clicked;

        private AdEventListener() {
        }

        @Override
        public void onAdOpened() {
            AnalyticsLogger.logAdmobInterstitialOpened(getApplicationContext());
        }

        @Override
        public void onAdClicked() {
            this.clicked = true;
            AnalyticsLogger.logAdmobInterstitialClick(getApplicationContext());
        }

        /**
         * A clicked ad sets points to the click reward without resizing the indicator; otherwise
         * the regular reward is set and shown. Counters reset, then thumb, result and menu come
         * back.
         */
        @Override
        public void onAdClosed() {
            if (clicked) {
                int rewardPoints = RemoteConfig.getAdInt("ad_interstitial_click_reward");
                AVDService.this.setRewardPoints(rewardPoints, false);

                clicked = false;
            } else {
                AVDService.this.addRewardPoints(true);
            }

            AVDService.this.resetAdCounters();

            AVDService.this.setDragThumbVisible(true);
            // Auto-hide is armed only when the result went from hidden to shown.
            if (AVDService.this.setResultVisible(true, true)) {
                AVDService.this.scheduleAutoHideDefault();
            }
            AVDService.this.setMenuVisible(true);
        }
    }

    /**
     * When an ad is loaded, grows the delay, hides thumb, result and menu and opens the ad
     * activity; returns whether it did. onAdClosed restores the views.
     */
    private boolean showAdIfReady() {
        boolean shown = false;

        if (InterstitialAdManager.getInstance(getApplicationContext()).isAnyAdLoaded()) {
            increaseAdDelay();

            setDragThumbVisible(false);
            cancelAutoHide();

            setResultVisible(false, true);
            setMenuVisible(false);

            Intent intent = AdViewerActivity.createIntent(getApplicationContext());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            shown = true;
        }
        return shown;
    }

    /**
     * Touch-down hides overlays and restarts capture, moves drag the pointer and trigger detection
     * on pauses, and release resets detection, handles clipboard taps and ads, and restores the
     * menu.
     */
    private class PointerDragListener implements View.OnTouchListener {
        private int startPointerX;
        private int startPointerY;
        private long downTime;
        private float downRawX;
        private float downRawY;
        private int moveThreshold = 300;
        private int tapTimeout = 400;

        private PointerDragListener() {
        }

        /**
         * A tap stays within 300 px on both axes and ends less than 400 ms after touch-down.
         */
        private boolean isTap(float startX, float endX, float startY, float endY) {
            if ((Math.abs(startX - endX) > this.moveThreshold) || (Math.abs(startY - endY) > this.moveThreshold)) {
                return false;
            }
            return System.currentTimeMillis() - this.downTime < this.tapTimeout;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    AppLog.debug(logger, "-------- ACTION_DOWN ------------");
                    this.downTime = System.currentTimeMillis();

                    cancelAutoHide();
                    setProgressSpinnerVisible(false);

                    if (isNewInstall) {
                        isNewInstall = false;
                        setGuideFingerVisible(false);
                    }

                    clearResultContainer();
                    setMenuVisible(false);
                    setPointerTipVisible(false);
                    // setDragThumbVisible reports success rather than change, so capture restarts
                    // on each touch-down unless an error occurred.
                    if (setDragThumbVisible(false)) {
                        pointerDragThumb.post(stopCaptureRunnable);
                    }

                    // Clears any downward shift of the tip left from an earlier drag near the
                    // bottom.
                    pointerTip.setY(0.0f);
                    touchStartPoint = new Point(pointerParams.x, pointerParams.y);
                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();
                    AppLog.debug(logger, "touchStartX : " + downRawX);
                    AppLog.debug(logger, "touchStartY : " + downRawY);

                    startPointerX = pointerParams.x;
                    startPointerY = pointerParams.y;

                    return true;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) (motionEvent.getRawX() - downRawX);
                    int deltaY = (int) (motionEvent.getRawY() - downRawY);

                    // x is clamped to plus or minus pointerXLimit/2; y is not clamped here.
                    pointerParams.x = (startPointerX + deltaX);
                    pointerParams.y = (startPointerY + deltaY);
                    if (pointerParams.x > pointerXLimit / 2) {
                        pointerParams.x = (pointerXLimit / 2);
                    } else if (pointerParams.x < -pointerXLimit / 2) {
                        pointerParams.x = (-pointerXLimit / 2);
                    }

                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);
                    // Near the bottom the tip moves down by half the overshoot, capped at margin
                    // plus half tip height plus half thumb height; a thumb at 2300 with a limit of
                    // 2232 moves it 34 px.
                    if (loc[1] > pointerCorrectPosY) {
                        int diff = (loc[1] - pointerCorrectPosY) / 2;
                        int diff_limit = pointerMargin + pointerTipHeight / 2 + dragThumbHeight / 2;
                        AppLog.info(logger, "loc[1] : " + loc[1] + "    pointer_correct_pos_y : " + pointerCorrectPosY +
                                "    diff : " + diff + "    diff_limit : " + diff_limit);
                        if (diff > diff_limit) {
                            diff = diff_limit;
                        }
                        pointerTip.setY(diff);
                    }
                    updateWindow(pointerView, pointerParams);

                    // Detection restarts only when the pointer is off the detected block and has
                    // left the rest box; a new rest point is recorded and the 180 ms check
                    // restarted.
                    if (!isPointerOnText() && !isPointerMoved()) {
                        touchStartPoint = new Point(pointerParams.x, pointerParams.y);
                        restartPointerMoveCheck();
                    }

                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    AppLog.debug(logger, "-------- ACTION_UP ------------");

                    touchStartPoint = null;
                    detectedText = null;

                    // Passes true when caching is disabled.
                    textExtractor.reset(!cacheEnabled);

                    stopPointerMoveCheck();

                    setPointerTipVisible(false);
                    setProgressVisible(false);
                    if (setDragThumbVisible(true)) {
                        pointerDragThumb.setImageResource(R.drawable.img_pointer_drag_thumb_normal);
                    }

                    setItemIndicatorVisible(true);

                    boolean showedAd = false;
                    // A quick tap while clipboard text is held translates that text and returns
                    // early, skipping ads, menu restore, auto-hide and the pending dialog.
                    if ((isTap(downRawX, motionEvent.getRawX(), downRawY, motionEvent.getRawY())) &&
                            (!TextUtils.isEmpty(clipboardText))) {
                        translateText(clipboardText.toString());
                        return true;
                    }

                    // Interstitial sources only: with points used up an ad opens if one is loaded;
                    // if none is loaded the points are refilled so releases keep working.
                    if ((adType == AdType.INTERSTITIAL) && !isPremiumUser()) {
                        if (rewardPoints.get() <= 0) {
                            showedAd = showAdIfReady();
                            if (!showedAd) {
                                addRewardPoints(true);
                                AnalyticsLogger.logAdInterstitialNotLoaded(getApplicationContext());
                            }
                        }
                    }

                    if (!showedAd) {
                        boolean isMenuVisible = AppPreferences.isFloatingMenuVisible(getApplicationContext());
                        if (BaseSettingsActivity.isAnySettingsVisible()) {
                            setMenuVisible(isMenuVisible);
                        } else {
                            try {
                                // The menu comes back only when the pointer lies in the middle
                                // band, away from a side edge.
                                boolean isOutOfBounds = !((-pointerXLimit / 2 + pointerView.getWidth() < pointerParams.x) && (pointerParams.x < pointerXLimit / 2 - pointerView.getWidth()));
                                if (!isOutOfBounds) {
                                    setMenuVisible(isMenuVisible);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    scheduleAutoHideDefault();

                    resetSelectionViews();
                    clipboardText = null;
                    // Runs last so the exhausted dialog appears after the finger lifts and the
                    // overlays are reset.
                    runPendingExhausted();

                    return true;
            }
            return false;
        }

    }

    private boolean setGuideFingerVisible(boolean visible) {
        try {
            guideFinger.setVisibility((visible ? View.VISIBLE : View.GONE));
            return true;
        }
        catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Wraps one menu view with an optional pressed background and its fade animators; subclasses
     * supply the action.
     */
    private abstract class MenuItem {
        private View itemView;
        private int highlightResId;
        private ObjectAnimator fadeInAnimator;
        private ObjectAnimator fadeOutAnimator;

        MenuItem(View view) {
            this.itemView = view;
        }

        MenuItem(View view, int highlightResId) {
            this.itemView = view;
            this.highlightResId = highlightResId;
        }

        View getView() {
            return this.itemView;
        }

        /**
         * Fades the current background to alpha 0 in 150 ms, cancelling running fades first.
         */
        void fadeOutHighlight() {
            Drawable drawable = this.itemView.getBackground();
            if (drawable != null) {
                if ((this.fadeInAnimator != null) && (this.fadeInAnimator.isRunning())) {
                    this.fadeInAnimator.cancel();
                }
                if ((this.fadeOutAnimator != null) && (this.fadeOutAnimator.isRunning())) {
                    this.fadeOutAnimator.cancel();
                }

                this.fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(drawable,
                        new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("alpha", new int[]{0})});
                this.fadeOutAnimator.setTarget(drawable);
                this.fadeOutAnimator.setDuration(150L);
                this.fadeOutAnimator.start();
            }
        }

        /**
         * Items built without a highlight resource skip this; others set the pressed background at
         * alpha 0 and fade it to 255 in 250 ms.
         */
        void highlight() {
            if (this.highlightResId <= 0) return;
            this.itemView.setBackgroundResource(this.highlightResId);
            Drawable itemViewBackground = this.itemView.getBackground();
            if (itemViewBackground != null) {
                itemViewBackground.setAlpha(0);
                if ((this.fadeInAnimator != null) && (this.fadeInAnimator.isRunning())) {
                    this.fadeInAnimator.cancel();
                }
                if ((this.fadeOutAnimator != null) && (this.fadeOutAnimator.isRunning())) {
                    this.fadeOutAnimator.cancel();
                }
                this.fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        itemViewBackground,
                        new PropertyValuesHolder[]{
                                PropertyValuesHolder.ofInt("alpha", new int[]{255})
                        }
                );
                this.fadeInAnimator.setTarget(itemViewBackground);
                this.fadeInAnimator.setDuration(250L);
                this.fadeInAnimator.start();
            }
        }

        void activate() {
            fadeOutHighlight();
            onItemSelected(this.itemView);
        }

        abstract void onItemSelected(View view);
    }

    /**
     * With no network a toast shows and the bitmap is not stored, so getCapturedBitmap keeps
     * returning the previous one.
     */
    private CaptureListener captureListener = new CaptureListener() {
        @Override
        public void onCaptured(Bitmap bitmap) {
            if (!MiscUtils.isNetworkAvailable(getApplicationContext())) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MiscUtils.showShortToast(getApplicationContext(),
                                AVDService.this.getString(R.string.check_network_connetion));
                    }
                });
                return;
            }
            AVDService.this.capturedBitmap = bitmap;
        }

        @Override
        public void onCaptureError(Throwable e) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MiscUtils.showLongToast(getApplicationContext(),
                            AVDService.this.getString(R.string.unable_extract_text));
                    clearResultContainer();
                }
            });
        }

        @Override
        public void onCaptureStarted() {
            // Only a held pointer switches to the pressed thumb and shows the tip.
            if (isPointerActive()) {
                setPointerTipVisible(true);
                if (setDragThumbVisible(true)) {
                    pointerDragThumb.setImageResource(R.drawable.img_pointer_drag_thumb_pressed);
                }
            }
        }

        @Override
        public boolean isActive() {
            return isPointerActive();
        }

        // Waits 2 seconds and shows the blocked-capture dialog only if the service runs and the
        // pointer is still held.
        @Override
        public void onCaptureBlocked() {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AVDService.isServiceRunning() && isPointerActive()) {
                        Intent intent = AlertDialogActivity.createIntent(getApplicationContext(),
                                AVDService.this.getString(R.string.unable_extract_text_by_knox_mode));

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }, 2000L);
        }
    };

    /**
     * Supplies the extractor with the hold state, pointer center and captured bitmap, logs which
     * OCR ran, and receives the detected block.
     */
    private CaptureSource detectorListener = new CaptureSource() {
        @Override
        public boolean isActive() {
            return isPointerActive();
        }

        @Override
        public void onDetectionStarted() {
        }

        @Override
        public void onDetectionFinished() {
        }

        @Override
        @Nullable
        public Point getPointerPosition() {
            return getPointerCenter();
        }

        // isActive selects the logged request: cloud OCR when true, device OCR otherwise.
        @Override
        public void onOcrResult(boolean isActive) {
            PurchasedItem item = PurchasedItemManager.findItem(sourceLanguage.id);
            if (isActive) {
                AnalyticsLogger.logReqOcrCloud(getApplicationContext(), item, sourceLanguage, targetLanguage);
            } else {
                AnalyticsLogger.logReqOcrAndroid(getApplicationContext(), item, sourceLanguage, targetLanguage);
            }
        }

        @Override
        public void onDependenciesUnavailable() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MiscUtils.showShortToast(getApplicationContext(), "Detector dependencies are not yet available.");
                }
            });
        }

        @Override
        public void onDetectionCancelled() {
        }

        @Override
        public Bitmap getCapturedBitmap() {
            return AVDService.this.capturedBitmap;
        }

        // Ignored after release. A null block schedules cleanup and a toast 1.2 seconds later; a
        // block arriving before then cancels it, gets highlighted and is translated.
        @Override
        public void onTextDetected(@Nullable TextBlock2 block) {
            if (!isPointerActive()) {
                return;
            }

            detectedText = block;
            if (detectedText == null) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(false);
                        resetSelectionViews();

                        if (isPointerActive()) {
                            MiscUtils.showLongToast(getApplicationContext(),
                                    AVDService.this.getString(R.string.unable_extract_text));
                            clearResultContainer();
                        }

                    }
                }, 1200L);

                return;
            }
            try {
                delayHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }

            showSelection(detectedText);
            translateDetected(detectedText);
        }
    };

    /**
     * Both callbacks post their work to the main thread before touching views.
     */
    private TranslationCallback translateListener = new TranslationCallback() {
        @Override
        public void onError(String message) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isPointerActive()) {
                            setProgressVisible(false);
                            MiscUtils.showLongToast(getApplicationContext(), AVDService.this.getString(R.string.check_server_error) + "\n" + message);
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        // Results show only while process text, clipboard text or a held pointer is pending. For
        // AUTO sources the detected language must be selectable and purchased, else a dialog
        // opens. A free use is charged when the result was drawn and was fresh or
        // deduce_item_when_cached is on, unless handleUnpurchasedLanguage reports in-app items for
        // the language.
        @Override
        public void onTranslated(Language detected, String sourceText, String translatedText, boolean fromCache, String requestId) {
            Runnable showResultRunnable = new Runnable() {
                @Override
                @SuppressLint("StringFormatInvalid")
                public void run() {
                    setProgressVisible(false);
                    MiscUtils.cancelToast();

                    if (!TextUtils.isEmpty(processText) || !TextUtils.isEmpty(clipboardText) || isPointerActive()) {
                        boolean deduceItem = RemoteConfig.getAdBoolean("deduce_item_when_cached");

                        if ((sourceLanguage.id == LanguageCode.AUTO) && (detected != null)) {
                            if (detected.id != null) {
                                try {
                                    if (!LanguageRegistry.isSelectableLanguage(detected.id)) {
                                        resetSelectionViews();
                                        Intent intent = AlertSourceSetActivity.createIntent(getApplicationContext(), detected.code);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        return;
                                    }
                                    if (!PurchasedItemManager.pruneInvalidFor(detected.id)) {
                                        resetSelectionViews();
                                        String langName = LanguageRegistry.getStringResource(getApplicationContext(), detected.id);
                                        Intent intent = AlertDialogActivity.createIntent(getApplicationContext(),
                                                getString(R.string.toast_requires_purchase, langName));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (showTranslation(detected.code, sourceText, translatedText) &&
                                    ((deduceItem) || (!fromCache))) {
                                if (!handleUnpurchasedLanguage(detected.id)) {
                                    consumeFreeUse();
                                }
                                return;
                            }
                        }
                        // Also reached when the AUTO branch drew but did not charge; the same text
                        // then hits showTranslation's 500 ms guard and is not drawn twice.
                        if (showTranslation(null, sourceText, translatedText) &&
                                ((deduceItem) || (!fromCache)) &&
                                (!handleUnpurchasedLanguage(sourceLanguage.id))) {
                            consumeFreeUse();
                        }
                    }
                }
            };


            runOnMainThread(showResultRunnable);

            // Logged as the result arrives, before the posted display runs.
            if (requestId != null) {
                AnalyticsLogger.logReqTranslate(getApplicationContext(), requestId);
            }
        }
    };

    /**
     * Builds and places the result window; returns false without drawing when the same source text
     * was shown less than 500 ms ago, which callers use to skip charging. resultView and the
     * button fields are replaced on each call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean showTranslation(@Nullable String detectedCode, @NonNull String sourceText, @NonNull String translatedText) {
        if (sourceLanguage == null) {
            sourceLanguage = AppPreferences.getSourceLanguage(getApplicationContext());
        }

        initResultView();
        long now = System.currentTimeMillis();

        if ((now - lastTranslateTime < 500L) && (lastText != null) && (lastText.equals(sourceText))) {
            return false;
        }
        lastTranslateTime = now;
        lastText = sourceText;

        // Ten leading spaces; with an AUTO source and a recognized detected code the language name
        // is bracketed before the text, and its id also picks the layout.
        String prefix = "          " + sourceText;
        LanguageCode sourceLangId = sourceLanguage.id;
        if ((sourceLanguage.id == LanguageCode.AUTO) && (detectedCode != null)) {
            Language language = LanguageRegistry.createLanguageFromCode(getApplicationContext(), detectedCode);
            if ((language != null) && (language.id != null)) {
                String langName = LanguageRegistry.getStringResource(getApplicationContext(), language.id);

                prefix = "          [" + langName + "] " + sourceText;
                sourceLangId = language.id;
            }
        }
        // An en space separates source and translation. The TypefaceSpan(Typeface) constructor
        // exists from API 28, hence the checks; bold and speaker color cover the prefix, normal
        // and result color the rest.
        String result = prefix + "\u2002" + translatedText;
        SpannableStringBuilder spannable = new SpannableStringBuilder(result);
        if ((this.robotoCondensedTypeface != null) && (Build.VERSION.SDK_INT >= 28)) {
            spannable.setSpan(new TypefaceSpan(this.robotoCondensedTypeface), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((this.robotoTypeface != null) && (Build.VERSION.SDK_INT >= 28)) {
            spannable.setSpan(new TypefaceSpan(this.robotoTypeface), prefix.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(this.boldSpan, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(this.normalSpan, prefix.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(this.speakerColor), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(this.resultTextColor), prefix.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView translateText = null;
        clearResultContainer();
        // isSecondaryLanguage on each side picks one of four layouts: matching sides share one
        // view with the styled text, mixed sides put plain source and translation in separate
        // views.
        boolean sourceRtl = LanguageRegistry.isSecondaryLanguage(sourceLangId);
        boolean targetRtl = LanguageRegistry.isSecondaryLanguage(targetLanguage.id);
        if (sourceRtl) {
            if (targetRtl) {
                this.resultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.translation_result_rtl_rtl, null);
                translateText = (TextView) this.resultView.findViewById(R.id.translate_text);
                translateText.setText(spannable);
            } else {
                this.resultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.translation_result_rtl_ltr, null);
                translateText = (TextView) this.resultView.findViewById(R.id.translate_text);
                translateText.setText(prefix);
                TextView translatedTextView = (TextView) this.resultView.findViewById(R.id.translated_text);
                translatedTextView.setText(translatedText);
            }
        } else if (targetRtl) {
            this.resultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.translation_result_ltr_rtl, null);
            translateText = (TextView) this.resultView.findViewById(R.id.translate_text);
            translateText.setText(prefix);
            TextView translatedTextView = (TextView) this.resultView.findViewById(R.id.translated_text);
            translatedTextView.setText(translatedText);
        } else {
            this.resultView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.translation_result_ltr_ltr, null);
            translateText = (TextView) this.resultView.findViewById(R.id.translate_text);
            translateText.setText(spannable);
        }

        ScrollView scrollView = (ScrollView) this.resultView.findViewById(R.id.translate_text_scroll);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 1 is ACTION_UP: lifting re-arms auto-hide, while other touches hold it
                // off during scrolling.
                if (event.getAction() == 1) {
                    scheduleAutoHideDefault();
                } else {
                    cancelAutoHide();
                }
                return false;
            }
        });

        this.translationWindow = this.resultView.findViewById(R.id.translation_window);

        this.ttsButton = (ImageView) this.resultView.findViewById(R.id.btn_tts_play);
        this.ttsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the translation or the source by ttsTargetText, passing the detected code
                // for AUTO sources.
                speakResult(detectedCode, ttsTargetText ? translatedText : sourceText);
            }
        });

        this.removeAdsButton = this.resultView.findViewById(R.id.btn_remove_ads);

        boolean purchased = PurchasedItemManager.pruneInvalidFor(sourceLanguage.id);
        String fcmToken = PrefsStore.getFcmToken(getApplicationContext());
        // The remove-ads button shows only for a non-AUTO, unpurchased source with safety level
        // above 3, a stored FCM token and isPremiumUser false.
        boolean showRemoveAdsButton = ((sourceLanguage.id != LanguageCode.AUTO) &&
                (SafetyChecker.getLevel() > 3) && (fcmToken != null) &&
                !isPremiumUser() && !purchased);
        setRemoveAdsVisible(showRemoveAdsButton);

        this.removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SafetyChecker.getLevel() > 3) {
                    Intent intent = PurchaseActivity.createIntent(getApplicationContext(), sourceLanguage.code);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    startForegroundNotification();
                    stopSelf();
                }
            }
        });

        this.copyButton = (ImageView) this.resultView.findViewById(R.id.btn_copy);
        this.copyButton.setImageResource(copyTargetText ? R.drawable.ic_content_copy_target :
                R.drawable.ic_content_copy_source);
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label is the app name, which the clipboard listener skips, so copying
                    // does not come back as pending clipboard text.
                    ClipData clipData = ClipData.newPlainText(getString(R.string.app_name),
                            copyTargetText ? translatedText : sourceText);

                    clipboard.setPrimaryClip(clipData);

                    MiscUtils.showLongToast(getApplicationContext(), "Copied to clipboard");
                } catch (Exception e) {
                }
            }
        });

        this.engineLogo = (ImageView) this.resultView.findViewById(R.id.btn_engine_logo);
        if ((translator instanceof BingWebTranslator)) {
            this.engineLogo.setImageResource(R.drawable.logo_engine_bing);
        } else if ((translator instanceof BaiduTranslator)) {
            this.engineLogo.setImageResource(R.drawable.logo_engine_baidu);
        } else if ((translator instanceof PapagoTranslator)) {
            this.engineLogo.setImageResource(R.drawable.logo_engine_papago);
        } else {
            this.engineLogo.setImageResource(R.drawable.logo_engine_google);
        }

        this.engineLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((sourceLanguage != null) && (targetLanguage != null)
                        && (translator.openInBrowser(getApplicationContext(), sourceLanguage,
                        targetLanguage, sourceText))) {
                    AnalyticsLogger.logGotoExTranslator(getApplicationContext(), sourceLanguage, targetLanguage);
                }
            }
        });

        this.closeButton = (ImageView) this.resultView.findViewById(R.id.btn_close);
        // Hidden when showCloseButton is set, since auto-hide then removes the window.
        this.closeButton.setVisibility(this.showCloseButton ? View.GONE : View.VISIBLE);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearResultContainer();
            }
        });

        int alpha = AppPreferences.getTranslationTransparency(getApplicationContext());
        setTranslationAlpha(alpha);

        int fontSize = AppPreferences.getTranslationFontSize(getApplicationContext());
        setTranslationFontSize(fontSize);

        this.resultContainer.addView(this.resultView);
        // Stops speech from an earlier result before this one may auto-play.
        stopTts();

        // Placement waits for layout so container size is known. For detected text the window is
        // centered over the block and sits above it, e.g. block left 100, width 400 and a 600 px
        // container give x 0. Process text goes above processPoint or to screen center with a
        // doubled auto-hide delay.
        translateText.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAnchorOnTop = isAnchorAtTop();
                    if (TextUtils.isEmpty(processText) && TextUtils.isEmpty(clipboardText)) {
                        resultContainerParams.x = (detectedText.getBoundingBox().left + detectedText.getBoundingBox().width() / 2 - resultContainer.getWidth() / 2);
                        resultContainerParams.y = (detectedText.getBoundingBox().top - resultContainer.getHeight() - (isAnchorOnTop ? 0 :
                                DisplayInfo.statusBarHeight) - (int) MiscUtils.dpToPx(lineSpacingFactor));
                    } else {
                        if (processPoint != null) {
                            resultContainerParams.x = (processPoint.x);
                            resultContainerParams.y = (processPoint.y - resultContainer.getHeight());
                        } else {
                            resultContainerParams.x = (screenWidth / 2 - resultContainer.getWidth() / 2);
                            resultContainerParams.y = (screenHeight / 2 - (isAnchorOnTop ? 0 :
                                    DisplayInfo.statusBarHeight));
                            scheduleAutoHide(anchorDelay * 2);
                        }

                        processPoint = null;
                        processText = null;
                        clipboardText = null;
                    }
                    updateWindow(resultContainer, resultContainerParams);

                    resultView.setVisibility(View.VISIBLE);
                    Animation clearAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_fade_in_center);
                    resultView.startAnimation(clearAnim);
                } catch (Exception ex) {
                } finally {
                    // Cleared even when placement throws, so the next pointer result is placed
                    // over its block.
                    processText = null;
                    clipboardText = null;
                }

                try {
                    if ((sourceLanguage.id == LanguageCode.AUTO) && (detectedCode != null)) {
                        Language localLang = LanguageRegistry.createLanguageFromCode(getApplicationContext(), detectedCode);
                        if (localLang != null) {
                            AnalyticsLogger.logResultTranslate(getApplicationContext(), localLang, targetLanguage);
                            return;
                        }
                    }
                    AnalyticsLogger.logResultTranslate(getApplicationContext(), sourceLanguage, targetLanguage);
                } catch (Exception ignored) {
                }
            }
        });

        // Auto-play uses the same text choice as the speaker button.
        if (AppPreferences.isTtsAutoPlay(getApplicationContext())) {
            speakResult(detectedCode, this.ttsTargetText ? translatedText : sourceText);
        }

        return true;
    }

    /**
     * Returns false when isPremiumUser is true; otherwise reloads items and returns whether in-app
     * items apply to langId. When they apply but are used up, it refills reward points, resets the
     * source to English and refreshes the menu; with safety level above 3 it also queues the
     * exhausted dialog for the next pointer release.
     */
    private boolean handleUnpurchasedLanguage(final LanguageCode langId) {
        if (isPremiumUser()) {
            return false;
        }

        boolean iapEnabled = PurchasedItemManager.reloadItems(getApplicationContext(), langId);
        if (iapEnabled) {
            boolean exhausted = !PurchasedItemManager.pruneInvalidFor(langId);
            if (exhausted) {
                if (SafetyChecker.getLevel() > 3) {
                    pendingExhaustedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!isServiceRunning()) {
                                return;
                            }

                            AppPreferences.getTransEngine(getApplicationContext());
                            String langCode = LanguageRegistry.getTag(langId);

                            Intent intent = AlertItemExhaustedActivity.createIntent(getApplicationContext(), langCode);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            pendingExhaustedRunnable = null;
                        }
                    };
                }

                addRewardPoints(false);
                sourceLanguage = LanguageRegistry.getEnglish(getApplicationContext());

                AppPreferences.setSourceLanguage(getApplicationContext(), sourceLanguage);

                refreshMenu();
            }
        }
        return iapEnabled;
    }

    /**
     * Subtracts the remote cost, which depends on isSelectableLanguage for the source, and floors
     * at zero: 3 points minus a cost of 5 leaves 0. The indicator shrinks to match.
     */
    private void consumeFreeUse() {
        if (isPremiumUser()) {
            return;
        }

        int amount = RemoteConfig.getTranslationCost(LanguageRegistry.isSelectableLanguage(sourceLanguage.id));

        rewardPoints.set(rewardPoints.get() - amount);
        if (rewardPoints.get() < 0) {
            rewardPoints.set(0);
        }
        updateIndicatorSize();
    }

}
