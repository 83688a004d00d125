/*
 * A foreground service that draws floating overlay views over other apps, including a draggable
 * pointer, a control menu and a small progress circle, and uses OCR lines to find and translate
 * the text under the pointer. onStartCommand checks the overlay permission and picks the window
 * type. It then loads the reward, engine and languages from stored preferences and intent extras,
 * builds the overlays in a fixed order and only then sets isRunning. While the pointer moves, a
 * delayed runnable on the handler re-checks whether it has settled; once recognized lines exist,
 * the paragraph at the pointer center is processed. onDestroy clears isRunning first, saves the
 * reward item, then removes the views, listeners and checker.
 */
package com.sytenia.qualelin;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.sytenia.qualelin.ad.InterstitialViewerActivity;
import com.sytenia.qualelin.app.AppState;
import com.sytenia.qualelin.c.AdConfig;
import com.sytenia.qualelin.data.AppDataStore;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.data.material.SecureInt;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.logging.LogContext;
import com.sytenia.qualelin.ocr.CapturedParagraph;
import com.sytenia.qualelin.ocr.OcrEngine;
import com.sytenia.qualelin.ocr.OcrItem;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.purchase.PurchaseItem;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.LanguageManager;
import com.sytenia.qualelin.translation.TranslationEngine;
import com.sytenia.qualelin.translation.lang.Language;

import java.io.Serializable;
import java.util.List;

public class TranslateService extends Service {

	/**
	 * Set true only as the last step of onStartCommand and cleared as the first step of onDestroy,
	 * so it is true only while setup has fully completed.
	 */
	private static boolean isRunning;
	
    /**
     * Static, so the value is shared by every instance in the process; it is recomputed on each
     * start command.
     */
    private static boolean appFirstStart;

	private Handler handler;
	// Settle-down checker posted to the handler
	private Runnable emptyCallback;

	private View pointerView;
	private WindowManager.LayoutParams pointerLayoutParams;
	private View settleDownView;

	/** The internal layout flag used for view. */
	private int layoutFlag;

	/** Whether the pointer is anchored to the edge. */
	private boolean anchorPointer;
	/**
	 * Last settled pointer position; isPointerSettled compares the pointer's layout x and y
	 * against anchorX and anchorY.
	 */
	private float anchorX;
	private float anchorY;

	private int orientationMode;

	/**
	 * Screen width used in onConfigurationChanged to test whether the pointer sits near a
	 * horizontal edge.
	 */
	private int screenWidth2;
	private int screenHeight2;

	private View controlMenuView;

	LogContext logger = new LogContext(getClass().getName(), getClass()
			.getSimpleName(), Thread.currentThread());

	private CharSequence translatedText;

	static Language sourceLanguage;

	static Language targetLanguage;

	private CharSequence pendingText;

	/**
	 * Read from a parcelable extra and may be null; a start without extras leaves the previous
	 * value in place.
	 */
	private Point pointerPosition;

	private View bottomView;
	private View menuView;

	private TranslationEngine translationEngine = TranslationEngine.GOOGLE;

	AnimationDrawable loadingAnimation;

	/**
	 * Stays null until OCR results arrive; onPointerSettleDown2 keeps rescheduling the checker
	 * while it is null.
	 */
	private List<OcrItem> recognizedLines;

	private WindowManager windowManager;

	private ImageView expandIcon;

	private ImageView closeImage;

	private ImageView closeIcon;

	private WindowManager.LayoutParams controlMenuLayoutParams;

	private WindowManager.LayoutParams settleDownCircleParams;

	boolean captureEnabled;

	private boolean isPointerPressed;

	/**
	 * Static and replaced only when a start intent carries the detect-mode extra, so otherwise the
	 * earlier mode persists.
	 */
	static TextDetectMode detectMode;

	/**
	 * When set, its bounds count as part of the settle area in isPointerInSettleArea.
	 */
	private CapturedParagraph capturedParagraph;

	private Rect bounds;

	private int overlayMargin;

	private MenuItem[] menuItems;

	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    private SecureInt secureCounter = new SecureInt();

	private int cloudOcrDelay;

	private int cloudOcrPurchasedDelay;

	private float lineGapRatio;

	private OcrEngine.OcrCallback detectorListener;

	private ImageView bottomBarIcon;

	private OcrEngine ocrProcessor;

	private int alphaValue;

    /**
     * Its display value is scaled against adRewardAmount to size the pointer thumb in
     * indicateItem2.
     */
    private SecureInt rewardItem;

	private int adRewardAmount;
	
    /**
     * Resets the reward to the configured default amount read from AdConfig.
     */
    private void updateAdReward(boolean showPopup) {
        setAdReward(AdConfig.getInt("ad_reward"), showPopup);
    }

	private class BooleanHolder {
		boolean flag;

		BooleanHolder(boolean value) {
			flag = value;
		}
	}

	/**
	 * Scales the pointer thumb to the remaining reward or purchase value.
	 */
	private void indicateItem2() {
		// Picks one of three sizes: zero for premium users or while an interstitial is showing,
		// the reward share when no purchase exists for the source language, and the remaining
		// purchase share otherwise.
		AppLog.info(logger, "#### indicateItem() ####");

        AppLog.debug(logger, "freeEnglishSupport() : " + isPremium());
		int current_pixel = 0;
		try {
			if (isPremium() || InterstitialViewerActivity.isShowing()) {
				current_pixel = 0;
			} else {
				PurchaseItem purchaseItem = PurchaseManager.getPurchaseItem(sourceLanguage.id);
				AppLog.debug(logger, "purchaseItem : " + purchaseItem);
				if (purchaseItem == null) {
					if(rewardItem.getDisplay() > 0) {
						int full_pixel = (int) getResources().getDimension(R.dimen.dimen_pointer_thumb);
						AppLog.debug(logger, "dimen_pointer_thumb : " + full_pixel);
						AppLog.debug(logger, "rewardItem.getDisplay() : " + rewardItem.getDisplay());
						AppLog.debug(logger, "fullItemValue : " + adRewardAmount);
						// Multiplies before dividing so integer rounding happens only once; for
						// example, a 48 px thumb with display 3 and amount 10 gives 48*3/10 = 14
						// px.
						current_pixel = full_pixel * rewardItem
								.getDisplay() / adRewardAmount;
					}
					
				} else {
					int full_pixel = (int) getResources().getDimension(R.dimen.dimen_pointer_thumb);
					AppLog.debug(logger, "dimen_pointer_thumb : " + full_pixel);
					AppLog.debug(logger, "purchaseItem.getPurchaseValue() : " + purchaseItem.getPurchaseValue());
					AppLog.debug(logger, "purchaseItem.getRemainValue() : " + purchaseItem.getRemainValue());
					// For example, a 48 px thumb with 25 remaining of 100 purchased gives 12 px.
					current_pixel = (int) (full_pixel * purchaseItem.getRemainValue() / purchaseItem.getPurchaseValue());
				}
			}
			AppLog.debug(logger, "current_dimen : " + current_pixel + "        freeEnglishSupport() : " + isPremium());
			closeImage.requestLayout();
			// Width and height are set to the same value, and FIT_XY stretches the image to that
			// square; any exception leaves the old size in place.
			closeImage.getLayoutParams().height = current_pixel;
			closeImage.getLayoutParams().width = current_pixel;
			closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
			closeImage.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releasePointer2() {
		AppLog.info(logger, "#### releasePointer() ####");
		try {
			// Removal errors are ignored, and the finally block nulls the field in every case, so
			// repeated release calls do no harm.
			windowManager.removeView(pointerView);
		} catch (Exception ignore) {
		} finally {
			pointerView = null;
		}
	}

	private void initSettleDownCircle2() {
		AppLog.info(logger, "#### initSettleDownCircle() ####");

		// The early return makes this idempotent, so a second start command does not add a second
		// circle.
		if (settleDownView != null && settleDownCircleParams != null)
			return;

		settleDownView = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);

		// Not focusable and not touchable, so touches reach the pointer and the app below;
		// FLAG_LAYOUT_NO_LIMITS lets it be placed beyond the screen bounds.
		settleDownCircleParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);

		settleDownCircleParams.gravity = Gravity.LEFT | Gravity.TOP;

		addViewSafely(settleDownView, settleDownCircleParams);
		// The circle is added hidden and is only moved by onPointerSettleDown2.
		settleDownView.setVisibility(View.INVISIBLE);
	}

	/** Get the center point of the pointer. */
	private Point getPointerCenter() {

		Point position = getViewScreenLocation(expandIcon);

		// Integer halves of the icon size are added to its screen position; an icon at (100,200)
		// sized 40x40 gives (120,220).
		return new Point(position.x + (int) (expandIcon.getWidth() / 2),
				position.y + (int) (expandIcon.getHeight() / 2));
	}

	private void releaseSettleDownCircle2() {
		AppLog.info(logger, "#### releaseSettleDownCircle() ####");
		try {
			windowManager.removeView(settleDownView);
		} catch (Exception ignore) {
		} finally {
			settleDownView = null;
		}
	}

	/** Remove the current cursor stop checker. */
	private void removeSettleDownChecker() {
		// Drops every pending post of emptyCallback, not just the most recent one.
		handler.removeCallbacks(emptyCallback);
	}

	/** Run if the mouse cursor should be rechecked. */
	private void runSettleDownChecker2() {
		AppLog.info(logger, "#### runSettleDownChecker() ####");

		// remove older checker
		removeSettleDownChecker();

		// run settle down checker after a short delay
		handler.postDelayed(emptyCallback, 180L);
	}

	/**
	 * Check whether the pointer is in settling area: inside the captured
	 * paragraph, or close to the last settled position.
	 */
	private boolean isPointerInSettleArea() {

		if (capturedParagraph != null) {
			Point center = getPointerCenter();
			// The paragraph test comes first, so a pointer anywhere inside the captured paragraph
			// counts as settled even if it has moved far.
			if (capturedParagraph.getBounds().contains(center.x, center.y))
				return true;
		}

		return isPointerSettled();
	}

	private boolean isPointerSettled() {
		// The exact-match check skips the square root in the common case of no movement.
		if (pointerLayoutParams.x == anchorX && pointerLayoutParams.y == anchorY) {
			return true;
		}
		
		// Euclidean distance; with the anchor at (0,0) and the pointer at (6,8) it is 10 px, which
		// counts as settled if it is under 12 dp converted to pixels.
		double distance = Math.sqrt(Math.pow(anchorX - pointerLayoutParams.x, 2)
				+ Math.pow(anchorY - pointerLayoutParams.y, 2));

		return distance < ToastHelper.dpToPx(12.0F);
	}

	/**
	 * Run if the mouse cursor is stopping. Called by the checker.
	 */
	private boolean onPointerSettleDown2() {
		AppLog.info(logger, "#### onPointerSettleDown() ####");

		Point center = getPointerCenter();

		// The circle is moved to the pointer center before the data check, so it follows the
		// pointer even while the OCR results are still pending.
		moveSettleDownCircle(new Point(center));

		if (recognizedLines == null) {
			// Re-posts the checker and returns false until recognized lines exist.
			runSettleDownChecker2();
			return false;
		}

		processRecognizedParagraph2(center);
		return true;
	}

	/** Stop the currently running checker. */
	private void stopSettleDownChecker() {
		try {
			handler.removeCallbacks(emptyCallback);
		} catch (Exception ignore) {
		}
	}

	/*
	 * Binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a started-only service.
		return null;
	}

	/*
	 * Called when screen is rotated to landscape or portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLog.info(
				logger,
				"#### onConfigurationChanged() "
						+ (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
						+ " ####");
		super.onConfigurationChanged(newConfig);

		// 현재 최소큣이 화면 경계선에서 다소 떨어져 있다면 true
		boolean stickToTheEdge = true;
		
	    try {
	        // Sets the flag false when the pointer is near either side; with a width of 1080 and a
	        // pointer 100 px wide, that means x <= -440 or x >= 440.
	        if (-screenWidth2 / 2 + pointerView.getWidth() >= pointerLayoutParams.x
	                || pointerLayoutParams.x >= screenWidth2 / 2
	                - pointerView.getWidth())
	            stickToTheEdge = false;
	    } catch (Exception e) {
	        // If pointerView is still null, the exception is caught and the flag stays true.
	        e.printStackTrace();
	    }
		
		// The layout for the new orientation is updated before initCapture and refreshLayout,
		// which run against the new sizes.
		updateLayoutForOrientation(newConfig.orientation);

		initCapture();

		// Overlay views are not built yet, so there is nothing to reposition.
		if (expandIcon == null) {
			// do nothing
		} else {
			refreshLayout();

			if (anchorPointer) {
				// Anchor pointer after orientation change.
				anchorPointer2(0L);

			} else {
				// A pointer away from both sides is reset to (0,0); one near a side is re-anchored
				// immediately.
				if(stickToTheEdge){
					pointerLayoutParams.x = 0;
					pointerLayoutParams.y = 0;
					updateLayout(pointerView, pointerLayoutParams);
				}else{
					anchorPointer2(0L);
				}
			}
		}
	}

	/*
	 * Called when the service is created for the first time. Multiple calls of
	 * startService() doesn't call this method.
	 */
	@Override
	public void onCreate() {
		AppLog.info(logger, "#### onCreate() ####");

		super.onCreate();

		// The notification is shown before any other work; the checks that follow are delayed by
		// 2000 and 3000 ms.
		showForegroundNotification();

		initRemoteConfig();
		
		scheduleForceUpdateCheck(2000L);
		checkServiceState(3000L);
	}

	/*
	 * Called when the service is ended.
	 */
	@Override
	public void onDestroy() {
		AppLog.info(logger, "#### onDestroy() ####");

		// Set the flag first to false.
		isRunning = false;

		releaseConfigChangedReceiver2();

		releaseBannerContainer2();
		
		// The reward item is saved before any view is released.
		saveRewardItem();

		releaseControlMenu2();
		
		releasePointer2();

		releaseSettleDownCircle2();

		releaseTranslateContainer2();

		releaseCapturedContainer2();

		stopSettleDownChecker();
		
		shutdownSpeech();

		LanguageManager.prepareEngines(getApplicationContext());

		releaseClipChangedListener2();

		releaseFullScreenChecker2();
		
		// Lastly call super.
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.info(logger, "#### onStartCommand() ####");

		showForegroundNotification();

		// With no AppState or no overlay permission, an alert is shown and the method returns
		// early without building views or setting isRunning.
		if (AppState.getInstance() == null || (
				ToastHelper.needsOverlayPermission() && !Settings
						.canDrawOverlays(getApplicationContext()))) {
			finishWithAlert("Drawing permission is required for " + getString(R.string.app_name)
					+ " usage.\n\nPlease restart the app.");
			return START_REDELIVER_INTENT;
		}

		// The overlay window type: TYPE_APPLICATION_OVERLAY for O and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else
			layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;

		AppLog.debug(logger, "LAYOUT_FLAG : " + layoutFlag);

		// 윈도 매니저 얻기
		if (windowManager == null)
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Screen orientation
		int orientation = Configuration.ORIENTATION_PORTRAIT;
		try {
			int orien = windowManager.getDefaultDisplay().getRotation();
			// Rotations of 0 and 180 degrees are treated as portrait and all others as landscape;
			// any error falls back to portrait.
			if (orien == Surface.ROTATION_0 || Surface.ROTATION_180 == orien) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		} catch (Exception e) {
			AppLog.exception(e);
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}

		AppLog.info(
				logger,
				"orientation : "
						+ ((orientation == Configuration.ORIENTATION_LANDSCAPE) ? "ORIENTATION_LANDSCAPE"
								: "ORIENTATION_PORTRAIT"));

		// Whether the app was first started within the last minute
		long installTime = AppDataStore.getInstallTime(getApplicationContext());
		// Integer minutes since install; 59 s gives 59000/60000 = 0, which is true, while 90 s
		// gives 1, which is false.
		appFirstStart =	(int) ((System.currentTimeMillis() - installTime) / (1000 * 60)) == 0;
		AppLog.debug(logger, "appFirstStart : "+appFirstStart);

		int defaultReward = AdConfig.getInt("ad_reward");
		int reward = AppDataStore.getReward(getApplicationContext(), defaultReward);
		// A stored reward above the click-reward setting is reset to 0; with a setting of 10, a
		// stored 12 becomes 0 and a stored 10 is kept.
		setAdReward(reward > AdConfig.getInt("ad_interstitial_click_reward") ? 0 : reward, false);

		translationEngine = PreferenceStore
				.getTranslationEngine(getApplicationContext());
		AppLog.debug(logger, "translationEngine : " + translationEngine);

		sourceLanguage = PreferenceStore.getSourceLanguage(getApplicationContext());
		AppLog.debug(logger, "sourceLanguage : " + sourceLanguage);

		targetLanguage = PreferenceStore.getTargetLanguage(getApplicationContext());
		AppLog.debug(logger, "targetLanguage : " + targetLanguage);

		boolean menu_visible;
		boolean menu_anchor;
		boolean pointer_visible;

		// Without extras, all three visibility flags default to true, and pendingText,
		// pointerPosition and detectMode keep their earlier values.
		if (intent != null && intent.getExtras() != null) {

			String code = intent.getStringExtra("galaxy.intent.extra.LANG_CODE");
			AppLog.debug(logger, "change source language to " + code);

			// A lookup runs only when the code differs from the current source language, and it
			// uses the engine just loaded from preferences.
			if (code != null && !code.equals(sourceLanguage.code)) {
				AppLog.debug(logger, "change source language to " + code);
				sourceLanguage = LanguageManager.getLanguageFromCode(
						getApplicationContext(), translationEngine, code);
			}

			Serializable serializableExtra = intent
					.getSerializableExtra("galaxy.intent.extra.TEXTDETECTMODE");

			if (serializableExtra != null) {
				detectMode = (TextDetectMode) serializableExtra;
			}

			menu_visible = intent.getExtras().getBoolean(
					"galaxy.intent.extra.MENU_VISIBLE", true);
			AppLog.debug(logger, "menu_visible : " + menu_visible);

			menu_anchor = intent.getExtras().getBoolean(
					"galaxy.intent.extra.MENU_ANCHOR", true);
			AppLog.debug(logger, "menu_anchor : " + menu_anchor);

			pointer_visible = intent.getExtras().getBoolean(
					"galaxy.intent.extra.POINTER_VISIBLE", true);
			AppLog.debug(logger, "pointer_visible : " + pointer_visible);

			pendingText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
			AppLog.debug(logger, "extraProcessText : " + pendingText);

			pointerPosition = (Point) intent.getExtras().getParcelable(
					"galaxy.intent.extra.POINT");
			AppLog.debug(logger, "extraProcessPoint : " + pointerPosition);
		} else {
			menu_visible = true;
			menu_anchor = true;
			pointer_visible = true;
		}
		
		// The order matters: layoutFlag and windowManager must be set before any view is built,
		// and the initializers that guard against rebuilding keep repeated start commands from
		// stacking views.
		updateLayoutForOrientation(orientation);

		initEnvironment();

		initFullScreenChecker();

		initTextCaptureContainer2();

		initBannerContainer2();

		initPointer2();

		initControlMenu2();

		initTranslateContainer2();

		initSettleDownCircle2();

		initClipChangedListener2();

		initConfigChangedReceiver2();

		initCapture();

		handleVisibility(menu_visible, menu_anchor);

		setBottomBarVisibility(pointer_visible);

		retranslate();

		isRunning = true;

		// START_STICKY asks the system to recreate the service after it is killed; that restart
		// may arrive with a null intent, which takes the default branch above.
		return START_STICKY;
	}

}
