/*
 * Runs a floating translation pointer as a background service. A drag listener moves the pointer
 * overlay through the window manager and clears translation overlays when a press starts. On
 * release it either translates held text (a quick tap), shows an interstitial ad, or reopens the
 * control menu. A broadcast receiver maps settings, purchase, ad and stop actions to service
 * methods and updates shared fields such as the engine, copy flag and pending text that the touch
 * path reads later; source language, detect mode and the first-start and running flags are static,
 * so they are shared across instances.
 */
package com.sytenia.qualelin;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.sytenia.qualelin.base.BaseModule;
import com.sytenia.qualelin.c.AdConfig;
import com.sytenia.qualelin.c.Constants;
import com.sytenia.qualelin.c.RemoteConfig;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.data.material.SecureInt;
import com.sytenia.qualelin.log.AppLog;
import com.sytenia.qualelin.ocr.CapturedParagraph;
import com.sytenia.qualelin.ocr.OcrEngine;
import com.sytenia.qualelin.ocr.OcrItem;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.sytenia.qualelin.ui.settings.SettingsUi;

import java.io.Serializable;
import java.util.List;

public class TranslateService extends Service {

    /**
     * Built during field initialization, so the thread it records is whichever thread constructs
     * the service.
     */
    com.sytenia.qualelin.log.LogContext logger = new com.sytenia.qualelin.log.LogContext(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    private int maxDragDistance;
    private int dragThreshold;

    /**
     * Horizontal drag clamp base: pointer x is held within plus or minus half of this, so a value
     * of 1080 keeps x in [-540, 540], which implies x is measured from the screen centre.
     */
    private int screenWidth2;
    private int screenHeight2;
    private int layoutFlag;

    private int screenWidth = Constants.width;

    /**
     * Static and shared across instances; a non-tap release reads its id and name for the purchase
     * check, so it must be set before the first such release.
     */
    static Language sourceLanguage;
    private TranslationEngine translationEngine = TranslationEngine.GOOGLE;
    /**
     * Replaced from the serializable extra of the set-source-language broadcast before the
     * language change is applied.
     */
    static TextDetectMode detectMode;

    /**
     * Static, so it outlives the service instance; the first press after it is set hides the
     * bottom view and clears it, making that a one-time step.
     */
    private static boolean appFirstStart;

    /**
     * Text that a quick tap on release sends to translation; a non-tap release sets it to null at
     * its end, while the tap path returns before that step.
     */
    private CharSequence translatedText;
    /**
     * Filled together with pointerPosition from the process-text broadcast before retranslate
     * runs.
     */
    private CharSequence pendingText;
    private Point pointerPosition;

    private SecureInt secureCounter = new SecureInt();
    /**
     * A release skips the interstitial on reward grounds only when get() returns a value above
     * zero.
     */
    private SecureInt rewardItem;

    private List<OcrItem> recognizedLines;
    private List<OcrItem> recognizedLinesCache;

    private CapturedParagraph capturedParagraph;

    AnimationDrawable loadingAnimation2;
    private Handler handler;
    private Runnable emptyCallback;
    private Runnable captureRunnable;

    private View menuView;
    private View bottomView2;
    private View controlMenuView;

    private WindowManager.LayoutParams pointerLayoutParams;
    private View pointerView;

    /**
     * Holds the translation-window-close preference, reloaded when that setting's broadcast
     * arrives.
     */
    private boolean animationEnabled;

    /**
     * Holds the text-copy preference, reloaded on its setting broadcast.
     */
    private boolean copyTarget;

    /**
     * Holds the TTS-target preference, reloaded on its setting broadcast.
     */
    private boolean isTextChanged;

    private boolean interstitialPending;

    private boolean bannerLoaded;

    private BaseModule.Entry moduleEntry;

    /**
     * Fades the alpha of a view's background drawable in and out; subclasses supply onHidden. Both
     * fades cancel any running animator first, so the two animators never drive the same alpha at
     * once.
     */
    abstract class BackgroundFader {
        /**
         * Durations in milliseconds: 250 to show, 150 to hide.
         */
        private final int showDuration = 250;
        private final int hideDuration = 150;

        private View target;
        private ObjectAnimator fadeOutAnimator;
        private ObjectAnimator fadeInAnimator;
        /**
         * Stays 0 when built with the one-argument constructor, which makes fadeIn a no-op while
         * fadeOut still works on whatever background the view has.
         */
        private int backgroundRes;

        BackgroundFader(View target) {
            this.target = target;
        }

        BackgroundFader(View target, int backgroundRes) {
            this.target = target;
            this.backgroundRes = backgroundRes;
        }

        void fadeIn() {
            if (backgroundRes <= 0) {
                return;
            }

            // The resource is applied and its alpha forced to 0 first, so the fade-in always
            // starts from fully transparent.
            target.setBackgroundResource(backgroundRes);
            Drawable background = target.getBackground();
            if (background != null) {
                background.setAlpha(0);
                // 이전 애니메이션이 실행중일 경우 작업 취소
                if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
                    fadeInAnimator.cancel();
                }
                if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                    fadeOutAnimator.cancel();
                }
                // With a single value, the animator reads the start from the drawable's current
                // alpha, so this runs 0 to 255 over 250 ms.
                fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(background, PropertyValuesHolder.ofInt("alpha", 255));
                fadeInAnimator.setTarget(background);
                fadeInAnimator.setDuration(showDuration);
                fadeInAnimator.start();
            }
        }

        void fadeOut() {
            Drawable background = target.getBackground();
            if (background != null) {
                // 이전 애니메이션이 실행중일 경우 작업 취소
                if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
                    fadeInAnimator.cancel();
                }
                if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                    fadeOutAnimator.cancel();
                }
                // Starts from the current alpha, so a fade-in interrupted at, say, 120 fades out
                // from 120 to 0 over 150 ms.
                fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(background, PropertyValuesHolder.ofInt("alpha", 0));
                fadeOutAnimator.setTarget(background);
                fadeOutAnimator.setDuration(hideDuration);
                fadeOutAnimator.start();
            }
        }

        abstract void onHidden(View view);

        View getView() {
            return target;
        }

        /**
         * onHidden runs right after the fade-out is started, not when it ends, so the callback
         * sees the view while it is still fading.
         */
        void dismiss() {
            fadeOut();
            onHidden(target);
        }
    }

    private int orientationMode;

    private boolean isPointerPressed;
    private float anchorX;
    private float anchorY;

    private int pointerOffsetY;
    private int correctPointerY;
    private int dragPointerMargin;

    private BackgroundFader[] menuItems;

    private ImageView expandIcon;
    private ImageView bottomBarIcon;

    private boolean anchorPointer;

    private static boolean isRunning;

    private int alphaValue;

    private float pivotX;
    private float pivotY;

    private OcrEngine ocrProcessor;

    private Rect bounds;

    private SourceSetLauncher alertLauncher;

    /**
     * Opens the source-language prompt activity for one language code.
     */
    class SourceSetLauncher {
        private String languageCode;

        SourceSetLauncher(String languageCode) {
            this.languageCode = languageCode;
        }

        void launch() {
            Intent intent = AlertSourceSetActivity.createIntent(getApplicationContext(), languageCode);
            // The activity is started from the service's application context rather than an
            // activity, which requires the new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The service drops its reference to this launcher once the activity is started.
            alertLauncher = null;
        }
    }

    /**
     * Dispatches on the intent action with one branch per action; unknown actions do nothing. The
     * whole body is inside a try, so an exception in any handler, such as a null from getExtras()
     * when an intent carries no extras, is logged instead of escaping onReceive.
     */
    private class ConfigChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppLog.info(logger, "#### ConfigChangedReceiver onReceive ####");
            AppLog.debug(logger, "intent.getAction() : " + intent.getAction());

            try {
                if ("galaxy.intent.action.SECURE_CHECK_FINISHED".equals(intent.getAction())) { // 보안패킷 수신
                    onSecureChecked2();
                }
                else if("galaxy.intent.action.REMOTE_CONFIG_CHANGED".equals(intent.getAction())) { // 원격 설정 변경시
                    // The cache expiration is zeroed before the forced ad config refresh, so the
                    // refresh runs with the new expiration already in place.
                    RemoteConfig.setCacheExpiration(0L);
                    AdConfig.refresh(getApplicationContext(), true);
                }
                else if("galaxy.intent.action.SETTINGS_MAIN_STARTED".equals(intent.getAction())) {
                    updateBanner(false);
                }
                else if("galaxy.intent.action.SETTINGS_MENU_ANCHOR".equals(intent.getAction())) {
                    // Both flags default to false when absent, but getExtras() itself must be
                    // non-null or the outer catch takes over.
                    boolean menu_visible = intent.getExtras().getBoolean("galaxy.intent.extra.MENU_VISIBLE", false);
                    AppLog.debug(logger, "menu_visible : " + menu_visible);
                    boolean menu_anchor = intent.getExtras().getBoolean("galaxy.intent.extra.MENU_ANCHOR", false);
                    AppLog.debug(logger, "menu_anchor : " + menu_anchor);
                    handleVisibility(menu_visible, menu_anchor);
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE".equals(intent.getAction())) { // 번역 엔진 변경
                    // The engine is reloaded from preferences before the control menu is set up
                    // again, so the menu reflects the new engine.
                    translationEngine = PreferenceStore.getTranslationEngine(getApplicationContext());
                    setControlMenu2();
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY".equals(intent.getAction())) {
                    copyTarget = PreferenceStore.isTextCopy(getApplicationContext());
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE".equals(intent.getAction())) {
                    // The existing menu is released before it is created again, so the new size
                    // applies to a freshly built menu.
                    releaseControlMenu2();
                    initControlMenu2();
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY".equals(intent.getAction())) {
                    // Defaults to 255 (opaque) when the extra is missing; the menu is shown before
                    // the alpha is applied.
                    int alpha = intent.getIntExtra("galaxy.intent.extra.ALPHA", 255);
                    AppLog.debug(logger, "alpha : " + alpha);
                    setControlMenuVisibility2(true);
                    resetOverlays();
                    setBackgroundAlpha(alpha);
                }
                else if(Intent.ACTION_PROCESS_TEXT.equals(intent.getAction())) {
                    // Both the text and the point are stored before retranslate is called.
                    pendingText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
                    AppLog.debug(logger, "extraProcessText : " + pendingText);
                    pointerPosition = intent.getExtras().getParcelable("galaxy.intent.extra.POINT");
                    AppLog.debug(logger, "extraProcessPoint : " + pointerPosition);
                    retranslate();
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY".equals(intent.getAction())) {
                    int alpha = intent.getIntExtra("galaxy.intent.extra.ALPHA", 255);
                    AppLog.debug(logger, "alpha : " + alpha);
                    resetOverlays();
                    setMenuAlpha(alpha);
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE".equals(intent.getAction())) {
                    // Defaults to 13 when the extra is missing.
                    int fontSize = intent.getIntExtra("galaxy.intent.extra.FONTSIZE", 13);
                    AppLog.debug(logger, "fontSize : " + fontSize);
                    resetOverlays();
                    setTranslateTextSize(fontSize);
                }
                else if("galaxy.intent.action.SETTINGS_END_VISIBILITY".equals(intent.getAction())) {
                    clearTranslateContainer2();
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER".equals(intent.getAction())) {
                    anchorPointer = PreferenceStore.isAnchorPointer(getApplicationContext());
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE".equals(intent.getAction())) {
                    animationEnabled = PreferenceStore.isTransWindowClose(getApplicationContext());
                }
                else if("galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET".equals(intent.getAction())) {
                    isTextChanged = PreferenceStore.isTtsTarget(getApplicationContext());
                }
                else if("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG".equals(intent.getAction())) {
                    String languageCode = intent.getStringExtra("galaxy.intent.extra.LANG_CODE");
                    AppLog.debug(logger, "ACTION_SETTINGS_SET_SOURCE_LANG languageCode : " + languageCode);
                    Serializable serializable = intent.getSerializableExtra("galaxy.intent.extra.TEXTDETECTMODE");
                    boolean indicateItem = intent.getBooleanExtra("galaxy.intent.extra.INDICATE_ITEM", true);
                    // Both the code and the mode are required; if either is missing the broadcast
                    // is ignored. indicateItem defaults to true.
                    if(languageCode != null && serializable != null) {
                        detectMode = (TextDetectMode) serializable;
                        changeSourceLanguage(languageCode, detectMode, indicateItem);
                    }
                }
                else if("galaxy.intent.action.PURCHASE".equals(intent.getAction())) {
                    boolean purchaseSucceed = intent.getBooleanExtra("galaxy.intent.extra.PURCHASE_SUCCEED", false);
                    // A failed or absent purchase result does nothing; a success reapplies the
                    // stored language and mode with indicateItem true.
                    if(purchaseSucceed) {
                        Language language = PreferenceStore.getSourceLanguage(getApplicationContext());
                        TextDetectMode mode = PreferenceStore.getTextDetectMode(getApplicationContext());
                        changeSourceLanguage(language.code, mode, true);
                    }
                } else if("galaxy.intent.action.STOP_SERVICE".equals(intent.getAction())) {
                    // The notification is shown before the service stops itself.
                    showForegroundNotification();
                    stopSelf();
                } else if("galaxy.intent.action.INTERSTITIAL_OPENED".equals(intent.getAction())) {
                    updateInteractionTime();
                } else if("galaxy.intent.action.INTERSTITIAL_LEFT_APP".equals(intent.getAction())) {
                    onInterstitialLeft();
                } else if("galaxy.intent.action.INTERSTITIAL_CLOSED".equals(intent.getAction())) {
                    onInterstitialClosed();
                } else if("galaxy.intent.action.INTERSTITIAL_ERROR".equals(intent.getAction())) {
                    onInterstitialOpened();
                } else if("galaxy.intent.action.INTERSTITIAL_EMPTY".equals(intent.getAction())) {
                    onInterstitialEmpty();
                } else if("galaxy.intent.action.INTERSTITIAL_VIEWER_DESTROYED".equals(intent.getAction())) {
                    onInterstitialDefault();
                }
            } catch(Exception e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * 포인터 버튼(포인터 View를 드래그 시)
     */
    private class DragTouchListener implements View.OnTouchListener {
        private float downRawX;
        private float downRawY;

        private int startX;
        private int startY;

        private long downTime;
        /**
         * A tap means moving at most 300 px on each axis and lifting within 400 ms.
         */
        private int moveThreshold = 300;
        private int timeThreshold = 400;

        /** 드래그 후 클릭 여부를 판단하는 메소드 */
        private boolean isClick(float downX, float upX, float downY, float upY) {
            float deltaX = Math.abs(downX - upX);
            float deltaY = Math.abs(downY - upY);
            if (deltaX > moveThreshold || deltaY > moveThreshold || (System.currentTimeMillis() - downTime) >= timeThreshold) {
                return false;
            }
            return true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppLog.debug(logger, "-------- ACTION_DOWN ------------");
                    // Recorded so isClick can measure press duration on release.
                    downTime = System.currentTimeMillis();
                    resetOverlays();
                    cancelInterstitialCallbacks();

                    updateBanner(false);
                // 포인터를 드래그 시 텍스트 보기를 비활성시킨다
                    setOverlayVisible(false);

                    if(appFirstStart) {
                        appFirstStart = false;
                        setBottomViewVisible(false);
                    }
                    isPointerPressed = true;
                    recognizedLines = null;
                    clearTranslateContainer2();
                // 컨트롤메뉴 보기를 비활성시킨다
                    setControlMenuVisibility2(false);
                    setBottomBarVisibility(false);
                    // captureRunnable is posted to the icon's queue only when
                    // setLoadingVisibility(false) returns true, so it runs after this touch event
                    // is handled.
                    if(setLoadingVisibility(false)) {
                        bottomBarIcon.post(captureRunnable);
                    }
                    // The expand icon offset is reset on every press; move events derive it again
                    // from the pointer's screen position.
                    expandIcon.setY(0);
                    // The anchor and start positions both take the layout position at press time,
                    // and move deltas are added to the start position.
                    anchorX = pointerLayoutParams.x;
                    anchorY = pointerLayoutParams.y;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    AppLog.debug(logger, "touchStartX : " + downRawX);
                    AppLog.debug(logger, "touchStartY : " + downRawY);
                    startX = pointerLayoutParams.x;
                    startY = pointerLayoutParams.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                // 손가락이 움직이는만큼 포인터View를 이동시킨다
                    int dx = (int) (event.getRawX() - downRawX);
                    int dy = (int) (event.getRawY() - downRawY);
                    pointerLayoutParams.x = startX + dx;
                    pointerLayoutParams.y = startY + dy;
                    if(pointerLayoutParams.x > screenWidth2/2) {
                        pointerLayoutParams.x = screenWidth2 / 2;
                    } else if(pointerLayoutParams.x < -screenWidth2/2) {
                        pointerLayoutParams.x = -screenWidth2 / 2;
                    }
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc); // 화면 좌측 상단이 0이므로 아래 있을 수록 값 증가(y)
                    // When the pointer sits below correctPointerY, the icon moves down by half the
                    // excess, capped. For example, loc 900 and correct 700 give diff 100; margin
                    // 20, orientationMode 40 and pointerOffsetY 60 give a limit of 20+20+30 = 70,
                    // so Y becomes 70.
                    if(loc[1] > correctPointerY) {
                        int diff = (loc[1] - correctPointerY) / 2;
                        int diffLimit = dragPointerMargin + orientationMode/2 + pointerOffsetY/2;
                        AppLog.info(logger, "loc[1] : " + loc[1] + "    pointer_correct_pos_y : " + correctPointerY + "    diff : " + diff + "    diff_limit : " + diffLimit);
                        if(diff > diffLimit) {
                            diff = diffLimit;
                        }
                        expandIcon.setY(diff);
                    }
                    // The layout is updated before the settle-area check, so the check sees the
                    // new position.
                    updateLayout(pointerView, pointerLayoutParams);
                    // Once the pointer leaves the settle area, the anchor moves to the current
                    // position and the settle checker runs again from there.
                    if(!isPointerInSettleArea()) {
                        anchorX = pointerLayoutParams.x;
                        anchorY = pointerLayoutParams.y;
                        runSettleDownChecker2();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    AppLog.debug(logger, "-------- ACTION_UP ------------");

                    // Clears the pressed flag and per-gesture OCR state; removing the settle
                    // checker keeps it from firing after the finger is lifted.
                    isPointerPressed = false;
                    recognizedLines = null;
                    capturedParagraph = null;

                    AppLog.debug(logger, "recognizedLinesCache : " + recognizedLinesCache);

                    removeSettleDownChecker();

                    setBottomBarVisibility(false);
                    setTranslateTextVisibility(false);
                    if(setLoadingVisibility(true)) {
                        bottomBarIcon.setImageResource(R.drawable.img_pointer_drag_thumb_normal);
                    }
                // 포인터 번역 hint를 활성시킨다
                    setHintVisibility(true);

                    AppLog.debug(logger, "copiedText : " + translatedText);
                    AppLog.debug(logger, "isClick : " + isClick(downRawX, event.getRawX(), downRawY, event.getRawY()));

                    // A tap with held text translates it and returns early, skipping the ad, the
                    // menu, the pointer reset and the clearing of translatedText.
                    boolean isClick = isClick(downRawX, event.getRawX(), downRawY, event.getRawY());
                    if(isClick && !TextUtils.isEmpty(translatedText)) {
                        translateText(translatedText.toString());
                        return true;
                    }

                // 무료 지원이 아니고, 보상이 없고, 언어를 구매하지 않았을 때 전면 광고를 보인다
                    AppLog.debug(logger, "freeEnglishSupport() : " + isPremium());
                    // The ad shows only when the user is not premium, the reward count is at most
                    // 0, and the source language is not purchased; each check runs only while the
                    // earlier ones still say show.
                    boolean showInterstitial = !isPremium();
                    if(showInterstitial) {
                        AppLog.debug(logger, "rewardItem.get() : " + rewardItem.get());
                        showInterstitial = rewardItem.get() <= 0;
                        if(showInterstitial) {
                            boolean purchased = PurchaseManager.isPurchased(sourceLanguage.id);
                            AppLog.debug(logger, sourceLanguage.englishName + " isPurchased : " + purchased);
                            showInterstitial = !purchased;
                        }
                    }
                    AppLog.debug(logger, "showInterstitial : " + showInterstitial);
                    if(showInterstitial) {
                        showTranslateInterstitialAd2();
                    } else if(SettingsUi.isVisible()) {
                        setControlMenuVisibility2(true);
                    } else {
                        try {
                            if(-screenWidth2/2+pointerView.getWidth() < pointerLayoutParams.x
                                    && pointerLayoutParams.x < screenWidth2/2-pointerView.getWidth())
                                setControlMenuVisibility2(true);
                        } catch(Exception e) {
                            // A failure here is printed and the release continues to the reset
                            // steps.
                            e.printStackTrace();
                        }
                    }
            // 포인터를 위치를 초기로 돌린다
                    resetAnchorPointer();
                    clearCapturedContainer2();
                    if(bannerLoaded)
                        updateBanner(true);
                    translatedText = null;
                    runPendingAction();
                    return true;
            }

            // Any other action is not consumed.
            return false;
        }
    }

    /**
     * Wraps one mutable flag in an object so it can be shared and changed by reference.
     */
    private class BooleanHolder {
        boolean flag;
        BooleanHolder(boolean flag) {
            this.flag = flag;
        }
    }
}
