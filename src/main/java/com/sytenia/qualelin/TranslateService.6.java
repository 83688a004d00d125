/*
 * A floating-overlay service that finds the recognized text under an on-screen pointer, translates
 * it and drives the overlay views that show the result. Pointer input sets isPointerPressed and
 * recognizedLines. detectPointedParagraph2 turns a point into a CapturedParagraph, and
 * translateCapturedParagraph2 then calls translateText, which hands the text to LanguageManager
 * and gets the result back through translateListener. The static languages and detect mode are
 * shared with the rest of the package. Delayed work runs on Handlers, so each callback re-checks
 * state such as isRunning or isPointerPressed before it acts. The open* methods hand the text to
 * an external translator app or web page instead.
 */
package com.sytenia.qualelin;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import com.sytenia.qualelin.ad.AdManager;
import com.sytenia.qualelin.c.AdConfig;
import com.sytenia.qualelin.c.Constants;
import com.sytenia.qualelin.data.material.SecureInt;
import com.sytenia.qualelin.firebase.AnalyticsLogger;
import com.sytenia.qualelin.log.AppLog;
import com.sytenia.qualelin.log.LogContext;
import com.sytenia.qualelin.ocr.CapturedParagraph;
import com.sytenia.qualelin.ocr.OcrItem;
import com.sytenia.qualelin.ocr.OcrWord;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.purchase.PurchaseItem;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.purchase.PurchaseType;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslateListener;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.ui.PurchaseActivity;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.sytenia.qualelin.ui.settings.SettingsDialogActivity;
import com.sytenia.qualelin.ui.settings.SettingsUi;
import com.github.ybq.android.spinkit.SpinKitView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TranslateService extends Service {
    /**
     * Mutable flag wrapper; an anonymous class can change its field even though captured locals
     * must stay effectively final.
     */
    private class BooleanHolder {
        boolean flag;

        BooleanHolder(boolean b) {
            this.flag = b;
        }
    }
    /**
     * Static, so it outlives any one callback; the runnable posted by anchorPointer2 returns at
     * once when it is false, so pending anchor callbacks do nothing after the service stops
     * running.
     */
    private static boolean isRunning = false;

    /**
     * Read by translateText and every open* method through their id; translateText stops and
     * rebuilds the control menu when either language or its id is null.
     */
    static Language sourceLanguage;
    static Language targetLanguage;
    /**
     * Picks the search strategy in detectPointedParagraph2; any value other than PARAGRAPH or LINE
     * falls through to the word-level search.
     */
    static TextDetectMode detectMode;

    private int layoutFlag;

    private View resultView;
    private WindowManager windowManager;

    private ImageView toggleImage, expandIcon, copyImage;
    private ImageView closeImage;

    private ImageView closeButton, copyButton;
    private View backgroundView;

    private ImageView bottomBarIcon;
    private ImageView hintImage;

    private SpinKitView loadingSpinner;
    AnimationDrawable loadingAnimation2;

    private CharSequence pendingText, translatedText;

    /**
     * OCR lines searched in list order; when null, detectPointedParagraph2 returns null and
     * nothing is translated.
     */
    private List<OcrItem> recognizedLines;

    private Rect bounds;
    private View pointerView;
    private WindowManager.LayoutParams pointerLayoutParams;

    /**
     * Decides what the delayed anchor callback does: animate the pointer when true, or hide the
     * translation UI and call tryRetry when false.
     */
    private boolean anchorPointer;
    /**
     * Gates both detection and the delayed translation; setting it false also turns any
     * translation already posted by translateCapturedParagraph2 into a no-op.
     */
    private boolean isPointerPressed;

    private View controlMenuView;
    private int pointerOffset;
    /**
     * Delay used when anchorPointer2 reschedules itself while speech is still playing.
     */
    private int anchorDelay;
    private int dragPointerMargin;

    private int screenWidth = Constants.width;
    private int screenHeight2;
    private int screenWidth2;

    private Runnable pendingRunnable;
    private TranslationEngine translationEngine = TranslationEngine.GOOGLE;
    /**
     * Counter checked against the ad notice interval; it is reset to 0 when the notice is shown.
     */
    private SecureInt secureCounter = new SecureInt();
    private TranslateListener translateListener;
    /**
     * Bound to the main looper, so runnables posted through it touch views on the UI thread
     * whatever thread posts them.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());

    //============ Log ================
    LogContext logger = new LogContext(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
    //===================================

    private void updateLayout(View view, ViewGroup.LayoutParams layoutParams) {
        try {
            // updateViewLayout throws if the view is not attached to the window manager; the
            // failure is logged and dropped so callers never see it.
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception exception) {
            AppLog.error(logger, "err on updateViewLayout. " + exception);
        }
    }

    /**
     * Translates the captured text. Without premium the translation waits for the ad failure delay,
     * and after repeated ad failures a notice is shown and the capture is cleared instead.
     */
    private void translateCapturedParagraph2(@NonNull final CapturedParagraph capturedParagraph) {
        AppLog.debug(logger, "#### translateCapturedParagraph() ####");

        if (isPremium()) {

            // Newlines from the OCR lines become spaces, so a paragraph that was broken over
            // several lines is sent as one run of text.
            final String capturedTextString = capturedParagraph.getText().replaceAll("\n", " ");
            AppLog.info(logger, "capturedTextString : " + capturedTextString);
            translateText(capturedTextString);
            return;
        }

        // Also used below as the postDelayed delay in milliseconds, so a value of 0 translates on
        // the next loop pass.
        long failedDelay = AdManager.getFailedDelay();
        AppLog.info(logger, "ad_failed_delay : " + failedDelay);

        // Only delays of at least 1000 ms can lead to the notice; for example a 500 ms delay skips
        // this block and translates after 500 ms.
        if (failedDelay >= 1000L) {
            int adFailedCountInterval = AdConfig.getInt("ad_failed_delay_increase");
            AppLog.info(logger, "ad_failed_delay_increase : " + adFailedCountInterval);

            int adFailedDelayNoticeInterval = AdConfig.getInt("ad_failed_delay_notice_interval");
            AppLog.info(logger, "ad_failed_delay_notice_interval : " + adFailedDelayNoticeInterval);

            AppLog.info(logger, "interstitialFailedCount : " + secureCounter.get());

            // The notice needs a positive increase setting and a counter at or above the notice
            // interval; with an interval of 3 and a counter of 3 the counter goes back to 0, the
            // dialog opens, and nothing is translated. The counter is not incremented here.
            if (adFailedCountInterval > 0 && secureCounter.get() >= adFailedDelayNoticeInterval) {
                secureCounter.set(0);

                Intent intent = SettingsDialogActivity.createIntent(getApplicationContext(),
                        "Blocking ads in an unusual way can slow down your app's performance.");
                intent.setFlags(268435456);
                startActivity(intent);

                AnalyticsLogger.logAdFailed(getApplicationContext(), sourceLanguage,
                        targetLanguage, failedDelay);

                // Clearing the press flag before clearing the containers keeps a translation
                // posted earlier from refilling them.
                isPointerPressed = false;
                clearTranslateContainer2();
                clearCapturedContainer2();
                return;
            }
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have let go of the pointer during the delay; in that case the
                // captured text is dropped.
                if (isPointerPressed) {
                    final String capturedTextString = capturedParagraph.getText().replaceAll("\n", " ");
                    AppLog.info(logger, "capturedTextString : " + capturedTextString);
                    translateText(capturedTextString);
                }
            }
        }, failedDelay);
    }

    private void translateText(@NonNull final String capturedTextString) {
        if (sourceLanguage == null || sourceLanguage.id == null
                || targetLanguage == null || targetLanguage.id == null) {

            // Without both languages no request is made; the control menu is released and then
            // built again on the main thread, in that order, so two menus are never attached at
            // once.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    releaseControlMenu2();
                    initControlMenu2();
                }
            });
            return;
        }

        // The flag is true only when a purchase item exists for the source language and its type
        // is NUMBER; it is passed with the translate limit, and the result comes back through
        // translateListener.
        PurchaseItem purchaseItem = PurchaseManager.getPurchaseItem(sourceLanguage.id);
        boolean purchased = purchaseItem != null && purchaseItem.getType() == PurchaseType.NUMBER;
        LanguageManager.translate(getApplicationContext(), translationEngine, AdConfig.translateLimit.get(), purchased, sourceLanguage,
                targetLanguage, capturedTextString, translateListener);
    }

    private boolean setControlMenuVisibility2(boolean b) {
        AppLog.debug(logger, "---- setControlMenuVisibility(" + b + ") ----");
        try {
            // INVISIBLE rather than GONE, so the menu keeps its layout space while hidden; a null
            // view is caught and reported as false.
            controlMenuView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            return true;
        } catch (Exception exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    /**
     * Fades closeImage in or out when animated. Unlike the other setters, it returns false on any
     * exception without logging it.
     */
    private boolean setOverlayVisibility(boolean b, boolean animated) {
        try {
            if (animated) {
                closeImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        b ? R.anim.fade_in : R.anim.fade_out));
            }
            closeImage.setVisibility(b ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Returns the recognized text under the given point: the whole paragraph, the line or the word,
     * depending on the detect mode.
     */
    private CapturedParagraph detectPointedParagraph2(Point p) {
        AppLog.debug(logger, "#### detectPointedParagraph() ####");
        AppLog.debug(logger, "point.x : " + p.x);
        AppLog.debug(logger, "point.y : " + p.y);
        AppLog.debug(logger, "isPointerPressed : " + isPointerPressed);
        AppLog.debug(logger, "recognizedLines : " + recognizedLines);

        // Callers must handle null, which is returned here when there is no press or no OCR data
        // and at the end when no region contains the point.
        if (!isPointerPressed || recognizedLines == null) {
            return null;
        }

        int recognizedLinesSize = recognizedLines.size();

        AppLog.debug(logger, "recognizedLinesSize : " + recognizedLinesSize);

        if (detectMode == TextDetectMode.PARAGRAPH) {
            for (int i = 0; i < recognizedLinesSize; i++) {
                final OcrItem centerRecognizeLine = recognizedLines.get(i);
                int offsetY = (int) (centerRecognizeLine.getBounds().height() * 0.12);
                Rect r = new Rect(centerRecognizeLine.getBounds().left, centerRecognizeLine.getBounds().top - offsetY, centerRecognizeLine.getBounds().right, centerRecognizeLine.getBounds().bottom + offsetY);
                AppLog.info(logger, "r [" + r + "]");
                if (r.contains(p.x, p.y)) {
                    AppLog.info(logger, "center line[" + i + "] detected : " + centerRecognizeLine.getText());
                    List<OcrItem> paragraphedLines = new ArrayList<>();
                    paragraphedLines.add(centerRecognizeLine);

                    //아래쪽 줄들 검토
                    for (int j = i + 1; j < recognizedLinesSize; j++) {
                        final OcrItem previousLine = paragraphedLines.get(paragraphedLines.size() - 1);
                        final OcrItem line = recognizedLines.get(j);

                        if (shouldMergeBlocks(previousLine, line)) {
                            paragraphedLines.add(line);
                            AppLog.info(logger, "paragraph line added : " + line.getText());
                        }
                    }

                    //위쪽 줄들 검토
                    for (int j = i - 1; j >= 0; j--) {
                        final OcrItem previousLine = recognizedLines.get(j);
                        final OcrItem line = paragraphedLines.get(0);

                        boolean isParagraphedLine = shouldMergeBlocks(previousLine, line);
                        AppLog.info(logger, "== isParagraphedLines(" + j + ") : " + isParagraphedLine);

                        if (isParagraphedLine) {
                            paragraphedLines.add(0, previousLine);
                            AppLog.info(logger, "paragraph line top added : " + previousLine.getText());
                        }
                    }

                    // The first line whose padded bounds hold the point wins; later lines that
                    // also hold it are ignored.
                    return new CapturedParagraph(paragraphedLines);
                }
            }
        } else if (detectMode == TextDetectMode.LINE) {
            for (int i = 0; i < recognizedLinesSize; i++) {
                final OcrItem line = recognizedLines.get(i);
                // Line mode tests the raw bounds without the vertical padding used in paragraph
                // mode.
                if (line.getBounds().contains(p.x, p.y)) {
                    return new CapturedParagraph(new ArrayList<OcrItem>() {{
                        add(line);
                    }});
                }
            }
        } else {
            for (int i = 0; i < recognizedLinesSize; i++) {
                final OcrItem recognizedLine = recognizedLines.get(i);
                // Despite its name this is the line's word count, used as the loop bound.
                int pointedWordIndex = recognizedLine.getWordCount();

                for (int wIdx = 0; wIdx < pointedWordIndex; wIdx++) {
                    final OcrWord word = recognizedLine.getWord(wIdx);
                    if (word.getBounds().contains(p.x, p.y)) {
                        // The single hit word is wrapped in a new one-word OcrItem inside a
                        // one-line paragraph, so callers see the same shape as in the other modes.
                        return new CapturedParagraph(new ArrayList<OcrItem>() {{
                            add(new OcrItem(new ArrayList<OcrWord>() {{
                                add(word);
                            }}));
                        }});
                    }
                }
            }
        }
        return null;
    }

    private void setMenuAlpha(int alpha) {
        try {
            // Alpha runs from 0 (clear) to 255 (opaque) and is applied to the menu background and
            // the close button.
            backgroundView.getBackground().setAlpha(alpha);
            closeButton.setImageAlpha(alpha);

            // Ripple backgrounds are set only at exactly 255; any other alpha, even 254, removes
            // the copy buttons' backgrounds.
            if (alpha == 255) {
                copyImage.setBackgroundResource(R.drawable.ripple_oval_shape);
                copyButton.setBackgroundResource(R.drawable.ripple_oval_shape);
            } else {
                copyImage.setBackground(null);
                copyButton.setBackground(null);
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    private void anchorPointer2(long delay) {
        AppLog.debug(logger, "#### anchorPointer(" + delay + ") ####");
        // Runs after delay on the main handler; every check is made when the runnable runs, not
        // when it is posted.
        handler2.postDelayed(new Runnable() {

            @Override
            public void run() {
                AppLog.info(logger, "isVisibleRunning : " + isRunning);
                AppLog.info(logger, "controller_pointer : " + pointerView);
                AppLog.info(logger, "pointerLayoutParams : " + pointerLayoutParams);
                AppLog.info(logger, "anchor_pointer : " + anchorPointer);

                if (!isRunning) {
                    return;
                }

                if (pointerView == null || pointerLayoutParams == null) {
                    return;
                }

                // While speech is playing the pointer is reset and the check is posted again with
                // anchorDelay, repeating until speech ends or isRunning turns false.
                if (isSpeaking()) {
                    resetPointer();
                    anchorPointer2(anchorDelay);
                    return;
                }

                if (anchorPointer) {

                    animateAnchorPointer();
                } else {
                    // For premium users the control menu stays visible; the bottom bar, expand
                    // icon and translate container are hidden for everyone before tryRetry.
                    if (!isPremium()) {
                        setControlMenuVisibility2(false);
                    }

                    setBottomViewVisible(false);

                    setTranslateTextVisibility(false);
                    closeTranslateContainer2();

                    tryRetry();
                }

            }
        }, delay);
    }

    /**
     * Sends the text to the Google Translate app through an explicit component with ACTION_SEND
     * and the app's own extras, using Google language codes for both languages. It returns false
     * when the app is missing or the launch is refused.
     */
    private boolean openInGoogleTranslate(String newText) {
        try {
            String selectedSourceLanguage = LanguageManager.getEngineCode(TranslationEngine.GOOGLE, sourceLanguage.id);
            String selectedTargetLanguage = LanguageManager.getEngineCode(TranslationEngine.GOOGLE, targetLanguage.id);

            final Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, newText);
            intent.putExtra("key_text_input", newText);
            intent.putExtra("key_text_output", "");
            intent.putExtra("key_language_from", selectedSourceLanguage);
            intent.putExtra("key_language_to", selectedTargetLanguage);
            intent.putExtra("key_suggest_translation", "");
            intent.putExtra("key_from_floating_window", false);

            intent.setComponent(new ComponentName("com.google.android.apps.translate", "com.google.android.apps.translate.TranslateActivity"));

            // The container is cleared before startActivity, so it stays cleared even when the
            // launch then fails.
            clearTranslateContainer2();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        } catch (SecurityException exception) {
            AppLog.logException(exception);
            return false;
        } catch (ActivityNotFoundException exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean setTranslateTextVisibility(boolean b) {
        try {
            // Only the expand icon is toggled; the translated text view itself is left as it is.
            expandIcon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            return true;
        } catch (Exception exception) {
            AppLog.logException(exception);
            return false;
        }
    }


    /**
     * @return whether the visibility of the result view changes
     */
    private boolean setMenuVisibility(boolean b, boolean animated) {

        boolean visibilityChanged = false;
        try {
            // Computed before any change: true when showing an INVISIBLE or GONE view, or hiding a
            // VISIBLE one. Showing an already visible view gives false.
            visibilityChanged = b && resultView.getVisibility() != View.VISIBLE
                    || !b && resultView.getVisibility() == View.VISIBLE;

            if (animated) {
                final Animation anim;

                if (b) {
                    anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_fade_in);
                    resultView.startAnimation(anim);
                    resultView.setVisibility(View.VISIBLE);

                } else {
                    anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_fade_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On an animated hide the view becomes INVISIBLE only when the
                            // fade-out ends, so the method has already returned true while the
                            // view is still on screen.
                            resultView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    });

                    resultView.startAnimation(anim);
                }

            } else {
                resultView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            }


        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Stays false if resultView was null, because that exception is thrown before the
        // assignment finishes.
        return visibilityChanged;
    }

    private void setTranslateTextSize(int fontSize) {

        try {
            TextView translateText = resultView.findViewById(R.id.translate_text);
            // Both views get the same size in sp so the two always match; a missing view is logged
            // and the rest is skipped.
            translateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            translateText.invalidate();

            TextView translateTextDummy = resultView.findViewById(R.id.translate_text_dummy);
            translateTextDummy.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            translateTextDummy.invalidate();

        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    private boolean openGoogleTranslateWeb(String newText) {
        try {
            String selectedSourceLanguage = LanguageManager.getEngineCode(TranslationEngine.GOOGLE, sourceLanguage.id);
            String selectedTargetLanguage = LanguageManager.getEngineCode(TranslationEngine.GOOGLE, targetLanguage.id);

            String encodedData = newText;
            try {
                // URLEncoder encodes a space as '+', so "hi there" becomes "hi+there"; if UTF-8
                // were unsupported the raw text would be used.
                encodedData = URLEncoder.encode(newText, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                AppLog.logException(exception);
            }
            // Puts the target code in hl and places source, target and text in the fragment,
            // separated by '/'.
            String url = "https://translate.google.com/m/translate?hl=" + selectedTargetLanguage + "#"
                    + selectedSourceLanguage + "/"
                    + selectedTargetLanguage + "/" + encodedData;

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            clearTranslateContainer2();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        } catch (SecurityException exception) {
            AppLog.logException(exception);
            return false;
        } catch (ActivityNotFoundException exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean setBottomBarVisibility(boolean b) {
        try {
            // Treats INVISIBLE and GONE alike as not visible; nothing happens when the bar already
            // has the requested state.
            boolean visibilityChanged = (bottomBarIcon.getVisibility() == View.VISIBLE) != b;

            if (visibilityChanged) {
                bottomBarIcon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);

                // The overlay is shown only with a visible bar for non-premium users, and hiding
                // the bar always hides the overlay too.
                boolean overlayVisible = b && !isPremium();
                setOverlayVisible(overlayVisible);
            }
            return true;
        } catch (Exception exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean openBingTranslator(String newText) {
        try {
            String selectedSourceLanguage = LanguageManager.getEngineCode(TranslationEngine.BING, sourceLanguage.id);
            String selectedTargetLanguage = LanguageManager.getEngineCode(TranslationEngine.BING, targetLanguage.id);

            String encodedData = newText;
            try {
                encodedData = URLEncoder.encode(newText, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                AppLog.logException(exception);
            }
            // Passes the encoded text and both Bing language codes as query parameters.
            String url = "https://www.bing.com/translator?text=" + encodedData + "&from=" + selectedSourceLanguage + "&to=" + selectedTargetLanguage;

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            clearTranslateContainer2();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        } catch (SecurityException exception) {
            AppLog.logException(exception);
            return false;
        } catch (ActivityNotFoundException exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean setLoadingVisibility(boolean b) {
        try {
            // INVISIBLE keeps the spinner's space, so the views around it do not shift when
            // loading starts or stops.
            loadingSpinner.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
            return true;
        } catch (Exception exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean openYandexTranslate(String newText) {
        try {
            String selectedSourceLanguage = LanguageManager.getEngineCode(TranslationEngine.YANDEX, sourceLanguage.id);
            String selectedTargetLanguage = LanguageManager.getEngineCode(TranslationEngine.YANDEX, targetLanguage.id);

            String encodedData = newText;
            try {
                encodedData = URLEncoder.encode(newText, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                AppLog.logException(exception);
            }
            // Yandex takes the language pair as one source-target value, such as a source code, a
            // hyphen, then the target code.
            String url = "https://translate.yandex.com/?lang=" + selectedSourceLanguage + "-" + selectedTargetLanguage + "&text=" + encodedData;

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            clearTranslateContainer2();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        } catch (SecurityException exception) {
            AppLog.logException(exception);
            return false;
        } catch (ActivityNotFoundException exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean setOverlayVisible(boolean visible) {
        // Plain show or hide of closeImage with no fade animation.
        return setOverlayVisibility(visible, false);
    }

    /**
     * Holds a language code until launch is called; launch opens the source-language alert as a
     * new task and then sets alertLauncher to null.
     */
    class SourceSetLauncher {
        private String languageCode;

        SourceSetLauncher(String languageCode) {
            this.languageCode = languageCode;
        }

        void launch() {
            Intent intent = AlertSourceSetActivity.createIntent(getApplicationContext(), this.languageCode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            alertLauncher = null;
        }
    }

    private boolean isPremium() {
        // Either the settings premium flag or a completed purchase counts; premium skips the ad
        // delay and keeps the control menu visible.
        return SettingsUi.isSettingsPremium()
                || PurchaseActivity.isPurchased();
    }

    private boolean openBaiduTranslate(String newText) {
        try {
            String selectedSourceLanguage = LanguageManager.getEngineCode(TranslationEngine.BAIDU, sourceLanguage.id);
            String selectedTargetLanguage = LanguageManager.getEngineCode(TranslationEngine.BAIDU, targetLanguage.id);

            // The text is appended to the fragment as it is, with no URL encoding, unlike the
            // Google web, Bing and Yandex paths.
            String url = "https://m.baidu.com/sf_fanyi/?tpltype=sigma#" + selectedSourceLanguage + "/" + selectedTargetLanguage + "/" + newText;

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            clearTranslateContainer2();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        } catch (ActivityNotFoundException exception) {
            AppLog.logException(exception);
            return false;
        }
    }

    private boolean setHintVisibility(boolean visibility) {
        try {
            // GONE rather than INVISIBLE, so a hidden hint frees its layout space.
            hintImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception exception) {
            AppLog.logException(exception);
            return false;
        }
    }

}
