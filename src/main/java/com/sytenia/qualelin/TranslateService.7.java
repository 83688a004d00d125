/*
 * Runs as an Android service that floats overlay windows over other apps through the
 * WindowManager: a draggable control menu holding a detection-mode button, source and target
 * language labels, a swap button and a more button, plus a draggable pointer window and an
 * invisible probe view. Language and detection-mode choices sit in static fields, filled from
 * PreferenceStore when null and rendered into the menu by setControlMenu2, which the mode and swap
 * actions call again after changing that state. The menu's touch listener hit-tests the press
 * against the BackgroundFader items, cancels the item if the finger leaves its bounds, runs its
 * dismiss action on release, and drags the window on every move. Purchase checks can reset the
 * source language to a default and queue an alert, and the release helpers null their views so the
 * init methods rebuild them.
 */
package com.sytenia.qualelin;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.sytenia.qualelin.capture.ScreenCapture;
import com.sytenia.qualelin.c.AdConfig;
import com.sytenia.qualelin.c.Constants;
import com.sytenia.qualelin.c.RemoteConfig;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.log.AppLog;
import com.sytenia.qualelin.log.Logger;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.ocr.TextLine;
import com.sytenia.qualelin.ocr.TextRecognizer;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.security.SecureChecker;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.translation.lang.LanguageSet;
import com.sytenia.qualelin.ui.dialog.AlertForceUpdateActivity;
import com.sytenia.qualelin.ui.dialog.AlertItemExhaustedActivity;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class TranslateService extends Service {

    /**
     * Shared by every instance of the service; loaded from PreferenceStore when null and exchanged
     * with sourceLanguage by the swap item.
     */
    static Language targetLanguage;
    private static boolean active;
    /**
     * Read once the pointer is laid out: when true, the drag-thumb pulse and the guide finger are
     * shown.
     */
    private static boolean appFirstStart;
    /**
     * Current OCR granularity; setControlMenu2 forces PARAGRAPH for non-spacing source languages
     * and picks the button icon and lineSpacingFactor from it.
     */
    static TextDetectMode detectMode;
    static Language sourceLanguage;

    /**
     * The two swap-button backgrounds; captureEnabled picks which one is used, so flipping it on
     * each swap alternates them.
     */
    AnimationDrawable loadingAnimation;
    AnimationDrawable loadingAnimation2;
    boolean captureEnabled;

    private View pointerView;
    private WindowManager.LayoutParams pointerLayoutParams;
    private ImageView pointerTip;
    private ImageView pointerDragThumb;
    private SpinKitView pointerDragThumbPulse;
    private ImageView itemIndicator;
    private ImageView guideFinger;
    /**
     * Stays 0 until the posted measurement runs after the pointer has been laid out.
     */
    private int pointerTipHeight;
    private int dragThumbHeight;
    private int dragPointerMargin;
    private int pointerOffset;
    private boolean anchorPointer;

    private View bottomView;
    private ImageView translateIndicator;
    private ImageView ivFileChecker;
    /**
     * Set to null on every menu rebuild, so results cached under the old languages or mode are
     * dropped.
     */
    private List<TextLine> lines_cache;
    private View menuBackdrop;
    private int bannerIndex;
    private ImageView ivSourceMarker;
    private ImageView ivTargetMarker;
    /**
     * Built in checkPurchaseAndAlert only when the security level is above 3; it launches the
     * item-exhausted alert and then nulls this field.
     */
    private Runnable itemExhaustedRunnable;
    private View bannerView;
    private WindowManager windowManager;
    private int lastX;
    private int lastY;
    /**
     * Window type passed to every overlay window this service adds.
     */
    private int layoutFlag;
    private ScreenCapture screenCapture;
    private TextRecognizer textRecognizer;
    private CharSequence pendingText;
    private Point pointerPosition;
    private CharSequence translatedText;
    /**
     * Zero-content probe window created by initFullScreenChecker; isFullScreen reads its on-screen
     * y position.
     */
    private View menuView2;
    private View controlMenuView;
    private View topMenuFrame;
    private ImageView guideButton;
    private WindowManager.LayoutParams controlMenuLayoutParams;
    /**
     * Order matters: the touch listener stores an index into this array in activeItem, and the
     * order is mode, source, target, swap, more.
     */
    private BackgroundFader[] menuItems;
    /**
     * Copied from menuItems.length after the first setControlMenu2 call and used as the hit-test
     * loop bound.
     */
    private int mMenuCount;
    /**
     * Screen-space bounds of the item under the finger; null means no item is armed for release.
     */
    private Rect clickableBoundingBox;
    Logger logger = new Logger(getClass().getName(),
            getClass().getSimpleName(), Thread.currentThread());
    private int screenWidth = Constants.width;
    private TranslationEngine translationEngine = TranslationEngine.GOOGLE;
    /**
     * -1 means no menu item is pressed.
     */
    private int activeItem = -1;
    boolean menuVisible = false;
    boolean pointerVisible = false;
    private int bannerWidth;
    private int bannerHeight;
    private Handler mainHandler;
    /**
     * 5.8 in PARAGRAPH mode and 0 in LINE and WORD modes, as set by setControlMenu2.
     */
    private float lineSpacingFactor;

    /**
     * Mutable wrapper for a single boolean value.
     */
    private class BooleanHolder {

        boolean flag;

        BooleanHolder(boolean b) {
            this.flag = b;
        }
    }

    /**
     * Opens the source-language alert for a given language name when launch is called.
     */
    class SourceSetLauncher {
        private String language;

        SourceSetLauncher(String language) {
            super();
            this.language = language;
        }

        void launch() {
            Intent intent = AlertSourceSetActivity.createIntent(TranslateService.this.getApplicationContext(), language);
            // A service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Clears alertLauncher once the alert has been started.
            alertLauncher = null;
        }
    }

    /**
     * Starts the forced-update screen, then shows the foreground notification and stops the
     * service.
     */
    private void launchForceUpdate() {
        Intent intent = AlertForceUpdateActivity.createIntent(getApplicationContext());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        showForegroundNotification();
        stopSelf();
    }

    /**
     * Builds a web translation URL from the engine codes of both languages and the encoded text
     * and opens it in a viewer app; returns false when no activity can handle the VIEW intent.
     */
    private boolean openPapagoTranslation(String sourceText) {
        try {
            // Both codes are taken from the GOOGLE engine's table, whatever translationEngine is
            // set to.
            String papagoSource = LanguageManager.getEngineCode(TranslationEngine.GOOGLE, sourceLanguage.id);
            String papagoTarget = LanguageManager.getEngineCode(TranslationEngine.GOOGLE, targetLanguage.id);
            Intent papagoIntent = new Intent();
            // Uri.encode percent-escapes the recognised text so spaces and symbols cannot break
            // the query string.
            String papagoUrl = "https://papago.naver.com/?sk=" + papagoSource + "&tk=" + papagoTarget + "&st=" + Uri.encode(sourceText);
            papagoIntent.setAction(Intent.ACTION_VIEW);
            papagoIntent.setData(Uri.parse(papagoUrl));
            // The translation overlay is cleared before the external app is opened.
            clearTranslateContainer2();
            papagoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(papagoIntent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * This and the other set*Visible helpers use INVISIBLE, which keeps layout space, and return
     * false instead of throwing when the view is null or the call fails.
     */
    private boolean setBottomViewVisible(boolean visible) {
        try {
            bottomView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * Adds the probe view only once; it is not touchable or focusable, so it never takes input
     * from the app underneath.
     */
    private void initFullScreenChecker() {
        if (menuView2 == null) {
            menuView2 = new View(getApplicationContext());
            WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                    layoutFlag, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Anchored at the top-left so its on-screen y tells whether overlay content starts at
            // the very top of the screen.
            lParams.gravity = Gravity.TOP | Gravity.LEFT;
            addViewSafely(menuView2, lParams);
        }
    }

    /**
     * For non-premium users, charges a use of the source language's item when it has a cost; if
     * the item is then unavailable, the translator is switched off and the source falls back to
     * the engine default.
     */
    private void checkPurchaseAndAlert(final String reason) {
        if (isPremium()) {
            return;
        }
        // Free languages (cost 0 or less) skip the deduction entirely.
        if (AdConfig.getItemCost(sourceLanguage) > 0) {
            boolean deduced = PurchaseManager.deducePurchaseData(getApplicationContext(), sourceLanguage.id);
            AppLog.logDebug(logger, "deducePurchaseData : " + deduced);
            if (deduced) {
                AppLog.logDebug(logger, "sourceLanguage.id : " + sourceLanguage.id);
                AppLog.logDebug(logger,
                        "PurchaseItemManager.isAvailable(sourceLanguage.id) : "
                        + PurchaseManager.isItemAvailable(sourceLanguage.id));
                AppLog.logDebug(logger,
                        "SecureChecker.SECURE_LEVEL.get() : " + SecureChecker.SECURE_LEVEL.get());
                AppLog.logDebug(logger, "SecureChecker.LEVEL_SAFE : 5");
                if (!PurchaseManager.isItemAvailable(sourceLanguage.id)) {
                    // The alert runnable is only stored here, not run; it is created only at
                    // security levels above 3, while the reset below happens at any level.
                    if (SecureChecker.SECURE_LEVEL.get() > 3) {
                        itemExhaustedRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The service may have stopped between queuing and running, so the
                                // alert is skipped unless it is still active.
                                if (!TranslateService.isActive()) {
                                    return;
                                }
                                Intent intent = AlertItemExhaustedActivity.createIntent(TranslateService.this.getApplicationContext(),
                                        reason);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TranslateService.this.startActivity(intent);
                                TranslateService.this.itemExhaustedRunnable = null;
                            }
                        };
                    }
                    // The reset is saved to preferences and the menu is rebuilt so its labels and
                    // swap state match the new source language.
                    setTranslatorActive(false);
                    sourceLanguage = LanguageManager.getDefaultSourceLanguage(getApplicationContext(), translationEngine);
                    PreferenceStore.saveSourceLanguage(getApplicationContext(), sourceLanguage);
                    setControlMenu2();
                }
            }
        }
    }

    private boolean setSourceIndicatorVisible(boolean visible) {
        try {
            ivSourceMarker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * Returns true only when the probe view sits at y = 0; a nonzero offset such as a visible
     * status bar gives false, as does any exception, including a probe that was never created.
     */
    private boolean isFullScreen() {
        boolean fullScreen = false;
        try {
            int[] location = new int[2];
            menuView2.getLocationOnScreen(location);
            AppLog.logInfo(logger, "location_checker[1] : " + location[1]);
            AppLog.logInfo(logger, "Constants.statusBarHeight : " + Constants.statusBarHeight);
            return location[1] == 0 ? true : fullScreen;
        }
        catch (Exception e) {
            return false;
        }
    }

    private boolean setTargetIndicatorVisible(boolean visible) {
        try {
            ivTargetMarker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * Removal errors, such as a view that was never attached, are ignored; the field is nulled in
     * every case so initFullScreenChecker will create a fresh probe.
     */
    private void releaseFullScreenChecker2() {
        AppLog.logDebug(logger, "#### releaseFullScreenChecker() ####");
        try {
            windowManager.removeView(menuView2);
        }
        catch (Exception e) {
        }
        finally {
            menuView2 = null;
        }
    }

    private boolean setTranslateIndicatorVisible(boolean visible) {
        try {
            translateIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * Builds the control menu window once; the guard returns early only when the view, its params,
     * the items and the detection mode all exist, so nulling any of them forces a full rebuild.
     */
    private void initControlMenu2() {
        AppLog.logDebug(logger, "#### initControlMenu() ####");
        if (controlMenuView != null && controlMenuLayoutParams != null && menuItems != null && detectMode != null) {
            return;
        }

        boolean smallMenu = PreferenceStore.isSmallMenu(getApplicationContext());
        controlMenuView = LayoutInflater.from(getApplicationContext()).inflate(smallMenu ? R.layout.controller_menu_small : R.layout.controller_menu, null);
        topMenuFrame = controlMenuView.findViewById(R.id.top_menu_framelayout);

        guideButton = (ImageView) controlMenuView.findViewById(R.id.radio_text_detect_mode);

        // The static language and mode fields are loaded only when null, so values set by earlier
        // instances or by the menu actions are kept.
        if (sourceLanguage == null) {
            sourceLanguage = PreferenceStore.getSourceLanguage(getApplicationContext());
            AppLog.logInfo(logger, "sourceLanguage : " + sourceLanguage);
        }

        if (targetLanguage == null) {
            targetLanguage = PreferenceStore.getTargetLanguage(getApplicationContext());
            AppLog.logInfo(logger, "targetLanguage : " + targetLanguage);
        }

        if (detectMode == null) {
            detectMode = PreferenceStore.getDetectMode(getApplicationContext());
            AppLog.logInfo(logger, "textDetectMode : " + detectMode);
        }

        // Must run before mMenuCount is read, because setControlMenu2 is what creates menuItems.
        setControlMenu2();

        mMenuCount = menuItems.length;

        controlMenuView.setOnTouchListener(new View.OnTouchListener() {
            private float mTouchDownX;
            private float mTouchDownY;

            private int mWindowStartX;
            private int mWindowStartY;

            // Both the item rectangle and the touch point are in screen coordinates (screen
            // location and raw event position), so the comparison is direct.
            private Rect hitTestMenuItem(BackgroundFader item, int x, int y) {
                final Point ABS_POS = getViewScreenLocation(item.getView());
                final Rect menuItemBounds = new Rect(ABS_POS.x, ABS_POS.y, ABS_POS.x + item.getView().getWidth(), ABS_POS.y + item.getView().getHeight());
                if (menuItemBounds.contains(x, y)) {
                    return menuItemBounds;
                }
                return null;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                int dx;
                int dy;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        AppLog.logInfo(logger, "-------- controller_menu ACTION_DOWN ------------");
                        // On press, the listener records the raw finger position and the window
                        // origin, then arms the first menu item whose bounds contain the finger.
                        onControllerTouched();
                        mTouchDownX = event.getRawX();
                        mTouchDownY = event.getRawY();
                        mWindowStartX = controlMenuLayoutParams.x;
                        mWindowStartY = controlMenuLayoutParams.y;
                        clickableBoundingBox = null;
                        activeItem = -1;
                        // The first item that matches wins; if none match, clickableBoundingBox
                        // stays null and the touch only drags the window.
                        for (int i = 0; i < mMenuCount; i++) {
                            clickableBoundingBox = hitTestMenuItem(menuItems[i], (int) mTouchDownX, (int) mTouchDownY);
                            if (clickableBoundingBox != null) {
                                AppLog.logInfo(logger, "clickableBoundingBox : " + String.valueOf(clickableBoundingBox));
                                activeItem = i;
                                menuItems[i].fadeIn();
                                break;
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        AppLog.logInfo(logger, "-------- controller_menu ACTION_UP ------------");
                        AppLog.logInfo(logger, "tappedItemIndex : " + activeItem);
                        // The item's dismiss action runs only if the finger stayed inside its
                        // bounds; the anchor pointer is reset on every release.
                        if (clickableBoundingBox != null && activeItem != -1)
                            menuItems[activeItem].dismiss();
                        resetAnchorPointer();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The drag offset is measured from the press point, not the previous
                        // event, so no error builds up; e.g. pressing at (100, 200) with the
                        // window at (0, 63) and moving to (130, 190) gives x = 30 and y = 53.
                        dx = (int) (event.getRawX() - mTouchDownX);
                        dy = (int) (event.getRawY() - mTouchDownY);

                        if (clickableBoundingBox != null) {
                            AppLog.logInfo(logger, event.getRawX() + ", " + event.getRawY() + " onMove clickableBoundingBox : " + String.valueOf(clickableBoundingBox) +
                                    "contains (" + (int) event.getRawX() + ", " + (int) event.getRawY() + ") " + clickableBoundingBox.contains((int) event.getRawX(), (int) event.getRawY()));
                            // Leaving the armed item's bounds cancels it with fadeOut, so a drag
                            // that starts on a button does not trigger it on release.
                            if (!clickableBoundingBox.contains((int) event.getRawX(), (int) event.getRawY())) {
                                clickableBoundingBox = null;
                                if (activeItem > -1)
                                    menuItems[activeItem].fadeOut();
                                activeItem = -1;
                            }
                        }

                        // The window follows every move, even while an item is still armed.
                        controlMenuLayoutParams.x = mWindowStartX + dx;
                        controlMenuLayoutParams.y = mWindowStartY + dy;
                        updateLayout(controlMenuView, controlMenuLayoutParams);
                        return true;
                    default:
                        // Other actions are not consumed.
                        return false;
                }
            }
        });

        // FLAG_NOT_FOCUSABLE leaves keyboard focus with the app underneath; with TOP and
        // CENTER_HORIZONTAL gravity, x is an offset from the horizontal centre and y starts just
        // below the status bar.
        controlMenuLayoutParams = new WindowManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        controlMenuLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        controlMenuLayoutParams.y = Constants.statusBarHeight;
        addViewSafely(controlMenuView, controlMenuLayoutParams);

        // Posted so the saved transparency is applied after the view has been attached and laid
        // out.
        controlMenuView.post(new Runnable() {
            @Override
            public void run() {
                final int transparency = PreferenceStore.getMenuTransparency(getApplicationContext());
                AppLog.logDebug(logger, "menuTransparency : " + transparency);
                setBackgroundAlpha(transparency);
            }
        });
    }

    private boolean setSwapIndicatorVisible(boolean visible) {
        try {
            ivFileChecker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return true;
        }
        catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * Renders the current languages and detection mode into the menu and builds a new menuItems
     * array; the mode and swap actions call it again, so it must stay safe to repeat.
     */
    final void setControlMenu2() {
        AppLog.logDebug(logger, "#### setControlMenu() ####");
        if (controlMenuView == null) {
            boolean smallMenu = PreferenceStore.isSmallMenu(getApplicationContext());
            controlMenuView = LayoutInflater.from(getApplicationContext()).inflate(smallMenu ? R.layout.controller_menu_small : R.layout.controller_menu, null);
        }
        if (sourceLanguage == null) {
            sourceLanguage = PreferenceStore.getSourceLanguage(getApplicationContext());
        }

        AppLog.logDebug(logger, "sourceLanguage : " + sourceLanguage);
        AppLog.logDebug(logger, "isNonSpacingLanguage(sourceLanguage.id) : " + LanguageManager.isNonSpacingLanguage(sourceLanguage.id));

        // Languages written without spaces lock the mode button and force PARAGRAPH mode, with a
        // toast about 2 seconds later if the mode had to change.
        if (LanguageManager.isNonSpacingLanguage(sourceLanguage.id)) {
            guideButton.setEnabled(false);

            boolean forceSetPhraseMode = (detectMode != TextDetectMode.PARAGRAPH);
            if (forceSetPhraseMode) {
                detectMode = TextDetectMode.PARAGRAPH;

                // tells the user about the forced mode change a little later
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Checked when the toast fires, since the service may have stopped or the
                        // user may have gone premium during the delay.
                        if (TranslateService.isActive() && !isPremium())
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.mode_changed_to_phase_translation, sourceLanguage.name));
                    }
                }, 2000L);
            }
        } else {
            guideButton.setEnabled(true);
        }

        if (detectMode == TextDetectMode.PARAGRAPH) {
            guideButton.setImageResource(R.drawable.air_translate_mode_button_paragraph);
            lineSpacingFactor = 5.8f;
        } else if (detectMode == TextDetectMode.LINE) {
            guideButton.setImageResource(R.drawable.air_translate_mode_button_line);
            lineSpacingFactor = 0;
        } else {
            guideButton.setImageResource(R.drawable.air_translate_mode_button_word);
            lineSpacingFactor = 0;
        }

        final LanguageSet gLanguageIdArray = LanguageManager.getEngineSourceLanguages(translationEngine);
        AppLog.logDebug(logger, "translationEngine : " + translationEngine);
        AppLog.logInfo(logger, "gLanguageIdArray : " + gLanguageIdArray);
        AppLog.logInfo(logger, "targetLanguage : " + targetLanguage);
        AppLog.logInfo(logger, "gLanguageIdArray.contains(targetLanguage.id) : " + gLanguageIdArray.contains(targetLanguage.id));

        // Fresh drawables are loaded on every rebuild; captureEnabled picks the forward or reverse
        // one for the swap button.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_swap_horiz);
        loadingAnimation2 = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_swap_horiz_reverse);
        final ImageView btnSwap = (ImageView) controlMenuView.findViewById(R.id.btn_switch_translate_language);
        btnSwap.setBackground(captureEnabled ? loadingAnimation : loadingAnimation2);
        // Swap is offered only when the source is not AUTO and the target can serve as a source
        // for the engine; the target must then be purchased or not reward-locked, and enabled in
        // remote config.
        boolean enabled = (sourceLanguage.id != LanguageId.AUTO && gLanguageIdArray.contains(targetLanguage.id));
        if (enabled) {
            boolean isPurchased = PurchaseManager.isItemAvailable(targetLanguage.id);
            boolean rewordLocked = AdConfig.isLanguageLocked(targetLanguage);

            if (!isPurchased && rewordLocked) {
                enabled = false;
            } else {
                enabled = true;
            }
            if (enabled) {
                enabled = RemoteConfig.isLanguageEnabled(targetLanguage);
            }
        }
        // The tint reflects the computed eligibility, and the same flag is handed to the swap
        // item's BackgroundFader.
        btnSwap.setBackgroundTintList(getResources().getColorStateList(enabled ? R.color.imageview_tint_color_enable : R.color.imageview_tint_color_disable));
        btnSwap.setEnabled(enabled);
        btnSwap.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);

        final TextView tvLangFrom = (TextView) controlMenuView.findViewById(R.id.translate_language_source);
        tvLangFrom.setText(sourceLanguage.name);

        final TextView tvLangTo = (TextView) controlMenuView.findViewById(R.id.translate_language_target);
        tvLangTo.setText(targetLanguage.name);

        final ImageView btnMore = (ImageView) controlMenuView.findViewById(R.id.btn_more);

        menuItems = new BackgroundFader[]{
                new BackgroundFader(guideButton) {
                    @Override
                    public void dismiss() {
                        // cycles word -> line -> paragraph
                        if (detectMode == TextDetectMode.WORD) {
                            detectMode = TextDetectMode.LINE;
                        } else if (detectMode == TextDetectMode.LINE) {
                            detectMode = TextDetectMode.PARAGRAPH;
                        } else {
                            detectMode = TextDetectMode.WORD;
                        }
                        setControlMenu2();
                    }
                },
                new BackgroundFader(tvLangFrom, R.drawable.bg_menuitem_pressed) {
                    @Override
                    public void dismiss() {
                        // The source and target label items only show their selection indicators.
                        setSourceIndicatorVisible(true);
                    }
                },
                new BackgroundFader(tvLangTo, R.drawable.bg_menuitem_pressed) {
                    @Override
                    public void dismiss() {
                        setTargetIndicatorVisible(true);
                    }
                },
                new BackgroundFader(btnSwap, enabled) {
                    @Override
                    public void dismiss() {
                        // Exchanges the two static languages and flips captureEnabled; the rebuild
                        // then checks swap eligibility again against the new target.
                        Language previousSource = sourceLanguage;
                        sourceLanguage = targetLanguage;
                        targetLanguage = previousSource;
                        tvLangFrom.setText(sourceLanguage.name);
                        tvLangTo.setText(targetLanguage.name);
                        captureEnabled = !captureEnabled;
                        setControlMenu2();
                    }
                },
                new BackgroundFader(btnMore, R.drawable.bg_menuitem_pressed) {
                    @Override
                    public void dismiss() {
                        setMenuBackdropVisible(true);
                    }
                }
        };

        // Detection constants and the OCR engine are set up again after each rebuild so they match
        // the current languages and mode.
        loadDetectionConstants();
        initOCR();
        boolean enableAll = true;
        btnSwap.setEnabled(enableAll);
        tvLangFrom.setEnabled(enableAll);
        tvLangTo.setEnabled(enableAll);
        lines_cache = null;
    }

    /**
     * Unlike the other visibility helpers, hiding uses GONE, so the backdrop takes no layout space
     * while closed; returns false if the view is missing.
     */
    private boolean setMenuBackdropVisible(boolean visible) {
        boolean shown = false;
        try {
            menuBackdrop.setVisibility(visible ? View.VISIBLE : View.GONE);
            shown = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return shown;
    }

    /**
     * Removal errors are ignored and controlMenuView is nulled in every case, so the next
     * initControlMenu2 call inflates and adds a new menu.
     */
    private void releaseControlMenu2() {
        AppLog.logDebug(logger, "#### releaseControlMenu() ####");
        try {
            windowManager.removeView(controlMenuView);
        }
        catch (Exception e) {
        }
        finally {
            controlMenuView = null;
        }
    }

    /**
     * Returns true only when the banner was shown or hidden as asked; it returns false with no
     * banner view, for premium users (after hiding it), when the source item is still available
     * (leaving visibility unchanged), or on any exception.
     */
    final boolean updateBanner(boolean show) {
        if (bannerView == null) {
            return false;
        }
        if (isPremium()) {
            bannerView.setVisibility(View.INVISIBLE);
            return false;
        }
        try {
            if (show) {
                if (PurchaseManager.isItemAvailable(sourceLanguage.id)) {
                    return false;
                }
                prepareBanner();
                AppLog.logInfo(logger, "hasValidBanner() " + hasValidBanner());
                // A banner that is ready is shown at once; otherwise a load is started and the
                // view is made visible anyway.
                if (hasValidBanner()) {
                    showBanner();
                } else {
                    loadBanner();
                }
                bannerView.setVisibility(View.VISIBLE);
            } else {
                bannerView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPointer() {
        AppLog.logDebug(logger, "#### initPointer() ####");
        // Builds the pointer window once; any missing member among these forces a full re-inflate.
        if (pointerView != null && pointerLayoutParams != null && pointerTip != null && pointerDragThumb != null
                && pointerDragThumbPulse != null && itemIndicator != null) {
            return;
        }
        pointerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.controller_pointer, null);
        pointerTip = (ImageView) pointerView.findViewById(R.id.pointer_tip);
        // getHeight is 0 until layout, so both heights are read in runnables posted to run after
        // the first layout pass.
        pointerTip.post(new Runnable() {
            @Override
            public void run() {
                pointerTipHeight = pointerTip.getHeight();
                AppLog.logDebug(logger, "pointer_tip_height " + pointerTipHeight);
            }
        });
        pointerDragThumb = (ImageView) pointerView.findViewById(R.id.pointer_drag_thumb);
        pointerDragThumbPulse = (SpinKitView) pointerView.findViewById(R.id.pointer_drag_thumb_pulse);
        itemIndicator = (ImageView) pointerView.findViewById(R.id.item_indicator);
        guideFinger = (ImageView) pointerView.findViewById(R.id.guide_finger);
        pointerDragThumb.post(new Runnable() {
            @Override
            public void run() {
                dragThumbHeight = pointerDragThumb.getHeight();
            }
        });
        dragPointerMargin = (int) getResources().getDimension(R.dimen.margin_pointer);
        AppLog.logDebug(logger, "drag_pointer_margin " + dragPointerMargin);
        pointerDragThumb.setOnTouchListener(new DragTouchListener());
        // FLAG_LAYOUT_NO_LIMITS lets the pointer move past the screen edges, and CENTER gravity
        // makes its x and y offsets from the screen centre.
        pointerLayoutParams = new WindowManager.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        pointerLayoutParams.gravity = Gravity.CENTER;
        addViewSafely(pointerView, pointerLayoutParams);
        anchorPointer = PreferenceStore.isAnchorPointer(getApplicationContext());
        // Runs after the pointer is attached: on first start the pulse and guide finger are shown,
        // then the pointer is positioned and made visible.
        pointerView.post(new Runnable() {
            @Override
            public void run() {
                if (TranslateService.appFirstStart) {
                    pointerDragThumbPulse.setVisibility(View.VISIBLE);
                    guideFinger.setVisibility(View.VISIBLE);
                }
                resetPointerPosition();
                setPointerVisible(true, true);
            }
        });
    }
}
