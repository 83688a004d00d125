/*
 * Runs a long-lived service that draws floating overlay windows through WindowManager and wires
 * them to the clipboard, local broadcasts and text-to-speech. The overlays are a text-capture
 * container with four corner handle images, a translation result container, and a pointer that
 * snaps back to an anchor after it is released. Each init method returns early when its views
 * already exist, so repeated calls do not stack windows, and each release method removes views
 * inside its own try block so that one failure leaves the rest to be removed. The window type for
 * every overlay built here comes from the shared layoutFlag. Delayed work on handler2 and the
 * static isRunning flag decide whether pending tasks and animation frames still act.
 */
package com.sytenia.qualelin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.data.material.SecureInt;
import com.sytenia.qualelin.engine.TranslateEngine;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.ocr.OcrEngine;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.ui.settings.SettingsMainActivity;
import com.sytenia.qualelin.util.FontLoader;
import com.github.ybq.android.spinkit.SpinKitView;

public class TranslateService extends Service {
    /**
     * Static, so it is shared by every instance in the process. The pointer animation listeners
     * read it and stop moving the pointer window once it is false.
     */
    private static boolean isRunning;

    /**
     * Built during field initialisation, so the thread recorded is the one constructing the
     * service, and getClass() reports the runtime class.
     */
    com.sytenia.qualelin.logging.LogContext logger
            = new com.sytenia.qualelin.logging.LogContext(getClass().getName(),
            getClass().getSimpleName(), Thread.currentThread());
    private SecureInt secureCounter = new SecureInt();

    AnimationDrawable loadingAnimation;
    AnimationDrawable pointerAnimation;
    boolean pointerActive;
    private ImageView pointerIconView;
    private ImageView pointerFrameView;
    private SpinKitView loadingSpinner;
    private ImageView sourceIconView;
    private ImageView targetIconView;
    private int initialX;
    private int initialY;
    private int initialTouchX;
    private int initialTouchY;
    private boolean moved;
    private int touchSlop;
    private View menuView;
    private WindowManager.LayoutParams menuLayoutParams;
    private boolean menuVisible;
    /**
     * Passed as the window type argument of each LayoutParams built in the init methods, so it
     * needs its final value before those methods run.
     */
    private int layoutFlag;
    private TranslateEngine translateEngine;
    private OcrEngine ocrEngine;
    /**
     * Held as an int and widened to long when resetAnchorPointer hands it to anchorPointer2.
     */
    private int anchorDelay;
    /**
     * removePendingCallbacks clears every callback and message queued on this handler, so it is
     * the cancel point for delayed work owned by the service.
     */
    private Handler handler2;

    private WindowManager windowManager;
    private FrameLayout bubbleContainer;
    private ImageView bubbleImage;
    private WindowManager.LayoutParams bubbleLayoutParams;
    private ImageView closeButtonImage;
    private WindowManager.LayoutParams closeLayoutParams;
    private ImageView bottomLeftCorner;
    private WindowManager.LayoutParams bottomLeftParams;
    private ImageView bottomRightCorner;
    private WindowManager.LayoutParams bottomRightParams;
    private FrameLayout rootLayout;
    private WindowManager.LayoutParams containerLayoutParams;
    private View backgroundView;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private StyleSpan boldSpan;
    private StyleSpan italicSpan;

    /**
     * Screen size used as the pointer's animation targets: half the width for X and a third of the
     * height for Y.
     */
    private int screenWidth2;
    private int screenHeight2;

    private TextToSpeech textToSpeech;

    /**
     * tryRetry only counts calls and launches when this is non-null.
     */
    private SourceSetLauncher alertLauncher;

    /**
     * Returns at once only when all nine capture fields are set. If any one is missing, all five
     * windows are created again and the old references are overwritten. Every window here is
     * NOT_FOCUSABLE and NOT_TOUCHABLE, so touches pass through to the app underneath. LEFT|TOP
     * gravity makes each x and y an offset from the top-left corner.
     */
    private void initTextCaptureContainer2() {
        AppLog.info(logger, "#### initTextCaptureContainer() ####");
        AppLog.debug(logger, "LAYOUT_FLAG : " + layoutFlag);
        if(bubbleContainer != null && bubbleImage != null
                && bubbleLayoutParams != null && closeButtonImage != null
                && closeLayoutParams != null && bottomLeftCorner != null
                && bottomLeftParams != null && bottomRightCorner != null
                && bottomRightParams != null){
            return;
        }
        bubbleContainer = new FrameLayout(this);
        // These params live only in a local, so no field keeps them for later layout updates of
        // the container window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The container is added first, so it sits beneath the four handle windows added after it.
        addViewSafely(bubbleContainer, layoutParams);

        bubbleImage = new ImageView(this);
        // All four handle images receive the same tint colour from imageview_tint_color_enable.
        bubbleImage.setImageResource(R.drawable.translate_browser_select_handle_left_top);
        bubbleImage.setColorFilter(ContextCompat.getColor(
                getApplicationContext(), R.color.imageview_tint_color_enable));
        // Each handle's visibility setter is called with false before its window is attached.
        setTranslateIndicatorVisible(false);
        bubbleLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        bubbleLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        addViewSafely(bubbleImage, bubbleLayoutParams);

        closeButtonImage = new ImageView(this);
        closeButtonImage.setImageResource(R.drawable.translate_browser_select_handle_right_top);
        closeButtonImage.setColorFilter(ContextCompat.getColor(
                getApplicationContext(), R.color.imageview_tint_color_enable));
        setSwapIndicatorVisible(false);

        closeLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        closeLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        addViewSafely(closeButtonImage, closeLayoutParams);

        bottomLeftCorner = new ImageView(this);
        bottomLeftCorner.setImageResource(R.drawable.translate_browser_select_handle_left_bottom);
        bottomLeftCorner.setColorFilter(ContextCompat.getColor(
                getApplicationContext(), R.color.imageview_tint_color_enable));
        setSourceIndicatorVisible(false);
        bottomLeftParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        bottomLeftParams.gravity = Gravity.LEFT | Gravity.TOP;
        addViewSafely(bottomLeftCorner, bottomLeftParams);

        bottomRightCorner = new ImageView(this);
        bottomRightCorner.setImageResource(R.drawable.translate_browser_select_handle_right_bottom);
        bottomRightCorner.setColorFilter(ContextCompat.getColor(
                getApplicationContext(), R.color.imageview_tint_color_enable));
        setTargetIndicatorVisible(false);
        bottomRightParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        bottomRightParams.gravity = Gravity.LEFT | Gravity.TOP;
        addViewSafely(bottomRightCorner, bottomRightParams);
    }

    /**
     * Empties the capture container but leaves its window attached. The 1x1 transparent child
     * keeps the wrap-content window at a single pixel. If the container is null, the exception is
     * printed and the four indicators are still hidden.
     */
    private void clearCapturedContainer2() {
        AppLog.info(logger, "#### clearCapturedContainer() ####");

        try {
            bubbleContainer.removeAllViews();
            View childView = new View(this);
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(1, 1);
            childView.setBackgroundColor(Color.TRANSPARENT);
            bubbleContainer.addView(childView, layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setTranslateIndicatorVisible(false);
        setSwapIndicatorVisible(false);
        setSourceIndicatorVisible(false);
        setTargetIndicatorVisible(false);
    }

    /**
     * Removes the five capture windows one by one. Each removal is in its own try, so a view that
     * was never added or was already removed does not stop the rest.
     */
    private void releaseCapturedContainer2() {
        AppLog.info(logger, "#### releaseCapturedContainer() ####");

        try {
            windowManager.removeView(bubbleContainer);
        } catch (Exception ignored) {
        }
        try {
            windowManager.removeView(bubbleImage);
        } catch (Exception ignored) {
        }
        try {
            windowManager.removeView(closeButtonImage);
        } catch (Exception ignored) {
        }
        try {
            windowManager.removeView(bottomLeftCorner);
        } catch (Exception ignored) {
        }
        try {
            windowManager.removeView(bottomRightCorner);
        } catch (Exception ignored) {
        }
    }

    /**
     * Last text queued for translation, and the only input retranslate uses.
     */
    private CharSequence pendingText;

    /**
     * Mutable wrapper for a boolean, so an anonymous inner class can change a value that a
     * captured local could not, because captured locals must be effectively final.
     */
    private class BooleanHolder { boolean flag; BooleanHolder(boolean f) { flag = f; } }

    /**
     * Does nothing when pendingText is null or empty. Otherwise it cancels everything queued on
     * handler2 first, so an older delayed task cannot act on the new result, then empties the
     * result container and translates the text again.
     */
    private void retranslate() {
        if(TextUtils.isEmpty(pendingText) == false) {
            removePendingCallbacks();
            clearTranslateContainer2();
            translateText(pendingText.toString());
        }
    }

    private boolean copyTarget;
    private boolean isTextChanged;
    private boolean animationEnabled;
    private int resultTextColor;
    private int sourceTextColor;

    /**
     * The guard treats 0 as "not loaded" for both colours, so it returns early only after every
     * font, colour and span is set. The container window is NOT_FOCUSABLE but, unlike the capture
     * windows, not NOT_TOUCHABLE, so it receives touches. Because of the early return, the three
     * preferences are read again only after releaseTranslateContainer2 clears rootLayout and the
     * next call rebuilds everything.
     */
    private void initTranslateContainer2() {
        AppLog.info(logger, "#### initTranslateContainer() ####");
        if(rootLayout != null && containerLayoutParams != null
                && regularTypeface != null && boldTypeface != null
                && sourceTextColor != 0 && resultTextColor != 0
                && boldSpan != null && italicSpan != null) {
            return;
        }
        rootLayout = new FrameLayout(this);
        containerLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        containerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        addViewSafely(rootLayout, containerLayoutParams);

        regularTypeface = FontLoader.load(getApplicationContext(), "Roboto-Regular");
        boldTypeface = FontLoader.load(getApplicationContext(), "RobotoCondensed-Regular");
        sourceTextColor = ContextCompat.getColor(
                getApplicationContext(), R.color.resultview_speaker_color);
        resultTextColor = ContextCompat.getColor(
                getApplicationContext(), R.color.resultview_result_text_color);
        boldSpan = new StyleSpan(Typeface.BOLD);
        italicSpan = new StyleSpan(Typeface.NORMAL);
        // Preference values are cached in fields here, so a change in settings has no effect on
        // these flags until this block runs again.
        copyTarget = PreferenceStore.isCopyTarget(getApplicationContext());
        isTextChanged = PreferenceStore.isTextChanged(getApplicationContext());
        animationEnabled = PreferenceStore.isAnimationEnabled(getApplicationContext());
    }

    /**
     * With animations enabled, fades backgroundView out with menu_fade_out and empties the
     * container only in onAnimationEnd, so the content stays visible for the whole fade. When
     * there is no background view, it empties the container right away.
     */
    private void closeTranslateContainer2() {
        AppLog.info(logger, "#### closeTranslateContainer() ####");
        if(animationEnabled) {
            if(backgroundView != null) {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.menu_fade_out);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearTranslateContainer2();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                backgroundView.startAnimation(fadeOutAnimation);
            } else {
                clearTranslateContainer2();
            }
        }
    }

    /**
     * Uses the same 1x1 transparent placeholder as the capture container. Any exception, such as
     * rootLayout being null after a release, is swallowed without a log.
     */
    final void clearTranslateContainer2() {
        AppLog.info(logger, "#### clearTranslateContainer() ####");
        try {
            rootLayout.removeAllViews();
            View childView = new View(this);
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(1, 1);
            childView.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.addView(childView, layoutParams);

        } catch (Exception e) {
        }
    }

    /**
     * The finally block clears rootLayout even if removeView throws, so the next
     * initTranslateContainer2 call fails its guard and builds a fresh container.
     */
    private void releaseTranslateContainer2() {
        AppLog.info(logger, "#### releaseTranslateContainer() ####");
        try {
            windowManager.removeView(rootLayout);
        } catch (Exception ignored) {
        } finally {
            rootLayout = null;
        }
    }

    // Without premium, every fifth call launches the alert.
    private boolean tryRetry() {
        // Trace: calls one to four raise retryCount to 1..4 and return false. The fifth call
        // raises it to 5, which is above 4, so it resets to 0, launches and returns true. When
        // premium or without a launcher, the counter is left unchanged.
        if(!isPremium() && alertLauncher != null) {
            retryCount++;
            if(retryCount > 4) {
                retryCount = 0;
                alertLauncher.launch();
                return true;
            }
        }
        return false;
    }

    /**
     * Null-safe, so stopSpeaking and shutdownSpeech can be called before text-to-speech exists.
     */
    private boolean isSpeaking() {
        return (textToSpeech != null) && textToSpeech.isSpeaking();
    }

    private void stopSpeaking() {
        if(isSpeaking()) {
            textToSpeech.stop();
        }
    }

    /**
     * Stops any speech in progress before shutdown.
     */
    private void shutdownSpeech() {
        if(textToSpeech != null) {
            stopSpeaking();
            textToSpeech.shutdown();
        }
    }

    private void resetAnchorPointer() {
        anchorPointer2((long) anchorDelay);
    }

    /**
     * Runs two animators together for 300 ms. X goes to plus half the screen width when x is above
     * 0, and to minus half otherwise, so x equal to 0 goes left. With width 1080, x 200 ends at
     * 540 and x 0 ends at -540. Y is clamped into plus or minus a third of the height: with height
     * 1920, y 900 ends at 640, y -700 ends at -640, and y 100 animates from 100 to 100.
     */
    private void animateAnchorPointer() {
        ValueAnimator anchorPointerXAnimator;
        if(pointerLayoutParams.x > 0) {
            anchorPointerXAnimator = ValueAnimator.ofInt(pointerLayoutParams.x, screenWidth2 / 2);
            AppLog.debug(logger, "--- anchorPointerXAnimator from "
                    + pointerLayoutParams.x + " to " + screenWidth2 / 2);
        } else {
            // The sign is applied before dividing, and Java division truncates toward zero, so an
            // odd width of 1081 gives -540, the same size as 1081 / 2.
            anchorPointerXAnimator = ValueAnimator.ofInt(pointerLayoutParams.x, -screenWidth2 / 2);
            AppLog.debug(logger, "--- anchorPointerXAnimator from "
                    + pointerLayoutParams.x + " to " + -screenWidth2 / 2);
        }
        anchorPointerXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(isRunning) {
                    if (pointerView != null && pointerLayoutParams != null) {
                        pointerLayoutParams.x = (int) valueAnimator.getAnimatedValue();
                        // The Y listener only writes the field, so this call is what pushes both
                        // coordinates to the window on each frame.
                        updateLayout(pointerView, pointerLayoutParams);
                        AppLog.debug(logger, "--- updateViewLayout " + pointerLayoutParams.x
                                + " , " + pointerLayoutParams.y);
                    }
                }
            }
        });

        ValueAnimator anchorPointerYAnimator;
        if(pointerLayoutParams.y > screenHeight2 / 3) {
            anchorPointerYAnimator = ValueAnimator.ofInt(pointerLayoutParams.y, screenHeight2 / 3);
            AppLog.debug(logger, "--- anchorPointerYAnimator from "
                    + pointerLayoutParams.y + " to " + screenHeight2 / 3);
        } else if(pointerLayoutParams.y < -screenHeight2 / 3) {
            anchorPointerYAnimator = ValueAnimator.ofInt(pointerLayoutParams.y, -screenHeight2 / 3);
            AppLog.debug(logger, "--- anchorPointerYAnimator from "
                    + pointerLayoutParams.y + " to " + -screenHeight2 / 3);
        } else {
            // A same-value animator still runs for the set duration, so the end listener below
            // fires even when no Y change is needed.
            anchorPointerYAnimator = ValueAnimator.ofInt(pointerLayoutParams.y, pointerLayoutParams.y);
            AppLog.debug(logger, "--- anchorPointerYAnimator from "
                    + pointerLayoutParams.y + " to " + pointerLayoutParams.y);
        }
        anchorPointerYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if(isRunning) {
                    if (pointerView != null && pointerLayoutParams != null) {
                        pointerLayoutParams.y = (int) valueAnimator.getAnimatedValue();
                    }
                }
            }
        });
        // The end logic hangs only on the Y animator. Because both share the set's duration, it
        // runs once the snap is finished: it calls triggerRewardedVideo when not premium, hides
        // the translate window and swap indicator, closes the result container, and then counts a
        // retry.
        anchorPointerYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppLog.debug(logger, "--- onAnimationEnd --- ");

                if(!isPremium()) {
                    triggerRewardedVideo(false);
                }
                drawTranslateWindow(false);
                setSwapIndicatorVisible(false);
                closeTranslateContainer2();
                tryRetry();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.playTogether(anchorPointerXAnimator, anchorPointerYAnimator);
        animatorSet.start();
    }

    /**
     * A null token removes every callback and message on the handler. The try absorbs the failure
     * when handler2 is null.
     */
    private void removePendingCallbacks() {
        try {
            handler2.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Read by the pointer animation listeners. Their null checks let an animation finish without
     * effect after the pointer is gone.
     */
    private View pointerView;
    private WindowManager.LayoutParams pointerLayoutParams;

    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    private ConfigChangedReceiver configReceiver;
    private NotificationChannel notificationChannel;

    /**
     * Opens the settings screen when the notification is tapped. From API 26 a channel is
     * required, so one low-importance channel, public on the lock screen, is created once per
     * service instance and cached. Older releases use NotificationCompat instead.
     */
    final void showForegroundNotification() {
        Intent notificationIntent = SettingsMainActivity.createIntent(getApplicationContext(), true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // API 26 visibility needs
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(
                        "trans_channel", "screen translator", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder
                    = new Notification.Builder(getApplicationContext(), "trans_channel")
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.outline_translate_white_24)
                    .setContentTitle(getString(R.string.noti_msg_running))
                    .setContentIntent(pendingIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder
                    = new NotificationCompat.Builder(getApplicationContext(), "trans_channel")
                    .setSmallIcon(R.drawable.outline_translate_white_24)
                    .setContentTitle(getString(R.string.noti_msg_running))
                    .setContentIntent(pendingIntent);
            notification = builder.build();
        }
        int m = 98;
        // Reusing the same id means repeated calls update a single foreground notification rather
        // than adding another.
        startForeground(m, notification);
    }

    /**
     * Unregisters any earlier receiver first, so calling this twice never leaves two receivers
     * attached. Registration goes through LocalBroadcastManager, so only broadcasts sent inside
     * the app's own process reach it. ACTION_PROCESS_TEXT is added only from API 23, the level
     * where that constant exists.
     */
    private void initConfigChangedReceiver2() {
        AppLog.info(logger, "#### initConfigChangedReceiver() ####");
        releaseConfigChangedReceiver2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("galaxy.intent.action.SECURE_CHECK_FINISHED");
        intentFilter.addAction("galaxy.intent.action.REMOTE_CONFIG_CHANGED");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_MAIN_STARTED");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_END_VISIBILITY");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_SET_SOURCE_LANG");
        intentFilter.addAction("galaxy.intent.action.SETTINGS_MENU_ANCHOR");
        intentFilter.addAction("galaxy.intent.action.PURCHASE");
        intentFilter.addAction("galaxy.intent.action.STOP_SERVICE");
        intentFilter.addAction("galaxy.intent.action.INTERSTITIAL_OPENED");
        intentFilter.addAction("galaxy.intent.action.INTERSTITIAL_LEFT_APP");
        intentFilter.addAction("galaxy.intent.action.INTERSTITIAL_CLOSED");
        intentFilter.addAction("galaxy.intent.action.INTERSTITIAL_ERROR");
        intentFilter.addAction("galaxy.intent.action.INTERSTITIAL_EMPTY");
        intentFilter.addAction("galaxy.intent.action.INTERSTITIAL_VIEWER_DESTROYED");
        if(Build.VERSION.SDK_INT >= 23) {
            intentFilter.addAction(Intent.ACTION_PROCESS_TEXT);
        }
        configReceiver = new ConfigChangedReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(configReceiver, intentFilter);
    }

    /**
     * Does nothing when no receiver is held. The field is cleared in finally even if unregistering
     * throws.
     */
    private void releaseConfigChangedReceiver2() {
        if(configReceiver != null) {
            try {
                AppLog.info(logger, "#### releaseConfigChangedReceiver() ####");
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .unregisterReceiver(configReceiver);
            } catch (Exception ignored) {
            } finally {
                configReceiver = null;
            }
        }
    }

    /**
     * Registers at most one listener; a second call returns early while one is held. When the clip
     * label differs from the app name, the clip text is stored in translatedText, the translate
     * indicator is shown, and a task 5000 ms later hides it and clears the text unless the service
     * has stopped. A missing clip or label throws inside the try, so that change is ignored.
     */
    private void initClipChangedListener2() {
        AppLog.info(logger, "#### initClipChangedListener() ####");
        if(clipChangedListener != null) {
            return;
        }
        final ClipboardManager clipboardManager =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        AppLog.info(logger, "clipboardManager " + clipboardManager);
        if(clipboardManager != null) {
            clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    try {
                        AppLog.info(logger, "getLabel "
                                + clipData.getDescription().getLabel().toString());
                        // Clips labelled with this app's own name are ignored
                        if(!getString(R.string.app_name).equals(clipData.getDescription()
                                .getLabel().toString())) {
                            translatedText = clipData.getItemAt(0)
                                    .coerceToText(getApplicationContext());
                            AppLog.info(logger, "onPrimaryClipChanged() " + String.valueOf(translatedText));
                            setTranslateIndicatorVisible(true);
                            // new Handler() binds to the looper of the thread running this
                            // callback, which is where the 5 s task will run.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if(!TranslateService.isServiceRunning()) {
                                        return;
                                    }
                                    setTranslateIndicatorVisible(false);
                                    translatedText = null;
                                }
                            }, 5000);
                        }
                    } catch(Exception ignored) { }
                }
            };
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }
    }

    /**
     * The listener field is cleared in finally, so a later initClipChangedListener2 call registers
     * again even if removal failed.
     */
    private void releaseClipChangedListener2() {
        AppLog.info(logger, "#### releaseClipChangedListener() ####");
        try {
            if(clipChangedListener != null) {
                ClipboardManager clipboardManager =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
                }
            }
        } catch(Exception ignored) {
        } finally {

            clipChangedListener = null;
        }
    }

    static TextDetectMode detectMode;

    private Rect bounds;
    /**
     * Text taken from the clipboard listener. It is kept for 5 seconds and then set back to null.
     */
    private CharSequence translatedText;
    /**
     * Counter for tryRetry. It cycles from 0 to 4 and is reset on the fifth counted call.
     */
    private int retryCount;

}
