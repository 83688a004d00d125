/*
 * Runs as an Android Service that places overlay views through the WindowManager: a draggable
 * banner strip rotating ads from up to three networks, plus the touch flow that finds the touched
 * paragraph in recognized screen text, then passes it on to be drawn and translated. Interstitial
 * callbacks run stored one-shot Runnables on the main thread. The ad-failure counter is reset when
 * an interstitial stayed open long enough or no ad was shown. Non-premium users pay reward items
 * per translation, and the balance is saved along with the ad state. Several steps are deferred
 * through Handlers, and most of the posted Runnables check isActive before touching views.
 */
package com.sytenia.qualelin;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.PinkiePie;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.sytenia.qualelin.ad.AdManager;
import com.sytenia.qualelin.ad.AdType;
import com.sytenia.qualelin.capture.AppState;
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
import com.sytenia.qualelin.ocr.OcrEngine;
import com.sytenia.qualelin.ocr.OcrItem;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.purchase.PurchaseItem;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.toast.ToastHelper;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.ui.dialog.AlertSourceSetActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import java.util.List;

public class TranslateService extends Service {
	/**
	 * Used here to remove the banner window in releaseBannerContainer.
	 */
	private WindowManager windowManager;
	
	/**
	 * Its background alpha is changed by setBackgroundAlpha; a null view or background there is
	 * caught and printed, not thrown.
	 */
	private View controlMenuView;
	
	/**
	 * Tags each AppLog call with this class's full and simple names and the thread that built the
	 * instance.
	 */
	LogContext logger = new LogContext (this.getClass ().getName (),
										this.getClass ().getSimpleName (),
										Thread.currentThread ());
	
	/** 오버레이 윈도우 타입 */
	private int layoutFlag;
	
	/** 스크린 캡처 객체 */
	private AppState screenCapture;
	private AppState.CaptureCallback captureCallback;
	
	
	/**
	 * Copied from Constants when the service object is built; screenHeight is later used to pin
	 * the banner to the bottom edge.
	 */
	private int screenWidth = Constants.width;
	
	private int screenHeight = Constants.height;
	private int screenWidth2;
	
	/**
	 * Static, so it is shared by all instances; the Facebook banner retry only reloads while it is
	 * true.
	 */
	private static boolean isRunning = false;
	
	/**
	 * lastPoint and lastPressTime together reject a repeat touch on the same point within 3000 ms.
	 */
	private Point lastPoint;
	private long lastPressTime;
	
	/** 핸들러 및 러너블 관련 */
	private Handler delayHandler;
	private Runnable screenCaptureRunnable;
	private Runnable captureRunnable;
	private Handler mainHandler;
	private Runnable hideRunnable;
	/**
	 * closedCallback and defaultCallback are one-shot: the interstitial handlers null each one
	 * after posting it, so a second close event does not run it again.
	 */
	private Runnable closedCallback;
	private Runnable defaultCallback;

	/** OCR Processor 및 리스너 */
	private OcrEngine ocrProcessor;
	private OcrEngine.OcrCallback detectorListener;

	/** 애니메이션 */
	AnimationDrawable loadingAnimation2;
	
	private ImageView closeIcon;

	private ImageView expandIcon;
	
	private CharSequence pendingText;
	private CharSequence translatedText;
		
	private View menuView;
	private List<OcrItem> recognizedLines;

	/**
	 * processRecognizedParagraph2 only re-requests OCR in AUTO language mode when this is zero.
	 */
	private int hideDelay;

	private int resultCount;

	/** 리워드 아이템 */
	private SecureInt rewardItem;

	/** Interstitial 광고가 열린 시각 */
	private SecureLong interstitialOpenedTime;

	/** 광고 실패 카운터 */
	private SecureInt adFailureCount = new SecureInt ();

	/** 배너 */
	private View bannerView;
	private FrameLayout bannerContainer;
	private WindowManager.LayoutParams bannerLayoutParams;

	/**
	 * Set true by any network's load callback and never reset in this code.
	 */
	private boolean bannerLoaded;
	/**
	 * Index of the visible banner child; revolveBanner2 increments it before use and wraps it to
	 * 0, so with one child it always stays 0.
	 */
	private int bannerIndex;

	private Rect bounds;

	/** 검출된 문단 */
	private CapturedParagraph capturedParagraph;

	private int cloudOcrDelay;
	private int cloudOcrPurchasedDelay;

	private int pointerStartX;
	private int pointerStartY;
	private int pointerOffset;

	private float pivotX;
	private float pivotY;
	
	/**
	 * When false, a failed paragraph lookup clears indicators but shows no toast.
	 */
	private boolean isPointerPressed;
	
	private boolean interstitialPending;

	static Language sourceLanguage, targetLanguage;
	static TextDetectMode detectMode;


	/**
	 * 배너 광고 뷰의 로드 성공 여부
	 */
	private class BooleanHolder {
		/**
		 * True means the ad view that carries this holder as its tag has loaded; revolveBanner2
		 * and hasLoadedAd read it from the container children's tags.
		 */
		boolean flag;

		BooleanHolder (boolean flag) {
			this.flag = flag;
		}
	}

	/**
	 * 소스 감지 런처
	 */
	class SourceSetLauncher {
		private String languageCode;
		SourceSetLauncher (String code) {
			languageCode = code;
		}

		/**
		 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
		 * context rather than from an Activity; alertLauncher is then cleared so the launcher is
		 * used once.
		 */
		void launch () {
			Intent intent = AlertSourceSetActivity.createIntent (getApplicationContext(), languageCode);
			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity (intent);
			alertLauncher = null;
		}
	}

	
	/**
	 * Interstitial 광고 관련 Callback
	 */
	private void onInterstitialOpened() {
	}


	/**
	 * Posts closedCallback, then checks how long the ad was open, then runs defaultCallback
	 * through onInterstitialDefault. For example, opened at 10,000 ms and closed at 14,500 ms
	 * gives 4,500 ms, which resets failures if the configured minimum is 3,000 but not if it is
	 * 5,000.
	 */
	private void onInterstitialClosed() {
		
		AppLog.debug(logger, "----  onInterstitialClosed ----");
		try {
			// If runOnMainThread throws, the null assignment is skipped, so the callback stays
			// pending for the next close.
			runOnMainThread ( closedCallback );
			closedCallback = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		long opened = interstitialOpenedTime.get();
		AppLog.debug(logger, "opened : " + opened);

		// 광고종료 성공 인정된 경우, 광고실패 카운터 초기화
		if (opened > 0) {
			long adDuration = System.currentTimeMillis() - opened;
			AppLog.debug(logger, "adDuration : " + adDuration);

			long min_duration = AdConfig.getLong("ad_interstitial_min_duration");
			AppLog.debug(logger, "ad_interstitial_min_duration : " + min_duration);

			if (adDuration > min_duration) {
				resetAdFailures();
			}
		}

		onInterstitialDefault();
	}

	/**
	 * Final step of both the closed and the empty paths, so defaultCallback runs whether or not an
	 * ad was shown.
	 */
	private void onInterstitialDefault(){
		
		AppLog.debug(logger, "----  onInterstitialDefault ----");
		try {
			runOnMainThread ( defaultCallback );
			defaultCallback = null;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same order as onInterstitialClosed, but because no ad was shown the failure counters are
	 * reset unconditionally, with no duration check.
	 */
	private void onInterstitialEmpty() {

		AppLog.debug(logger, "----  onInterstitialEmpty ----");

		try {
			runOnMainThread ( closedCallback );
			closedCallback = null;
		}catch (Exception e){
			e.printStackTrace();
		}		
		resetAdFailures();
		onInterstitialDefault();
	}
	
	/**
	 * 광고 실패시 카운터처리 및 초기화
	 */
	private void increaseAdFailureCount() {
		
		// 광고실패 카운터 증가
		int failure_percent = AdConfig.getInt("ad_failed_delay_increase");
		// The counter grows only when AdManager.checkProbability accepts the configured
		// ad_failed_delay_increase value, so not every failure is counted.
		if (AdManager.checkProbability(failure_percent) == true)
			adFailureCount.set(adFailureCount.get() + 1);
	}
	/**
	 * Clears AdManager's failure state and the local counter together, so both stay in step.
	 */
	private void resetAdFailures () {
		
		AdManager.clearFailures ();
		adFailureCount.set (0);
	}
	
	/**
	 * 리워드 아이템을 저장한다.
	 */
	private void saveRewardItem() {

		// Kept in two separate try blocks so a failure storing the reward balance does not stop
		// the ad state from being saved.
		try {
			AppDataStore.putRewardItem(getApplicationContext (), rewardItem.get ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AdManager.saveState (getApplicationContext ());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 배너컨테이너를 초기화한다.
	 */
	private void initBannerContainer() {
		
		// The Handler binds to the calling thread's Looper; the whole setup runs 5000 ms later and
		// checks isActive first, because the service may have stopped by then.
		new Handler ().postDelayed (new Runnable () {
			@Override
			public void run () {
				
				if (isActive () == false)
					return;
				
				// Guards against building a second banner window; releaseBannerContainer nulls
				// bannerView, which lets this run again.
				if (bannerView != null && bannerLayoutParams != null)
					return;

				AppLog.info(logger, "#### initBannerContainer() ####");
				
				boolean admob_enable = AdConfig.isAdEnabled (AdType.ADMOB);
				AppLog.debug(logger, "admob_enable : " + admob_enable);

				boolean facebook_enable = AdConfig.isAdEnabled (AdType.FACEBOOK);
				AppLog.debug(logger, "facebook_enable : " + facebook_enable);

				boolean amazon_enable = AdConfig.isAdEnabled (AdType.AMAZON);
				AppLog.debug(logger, "amazon_enable : " + amazon_enable);

				// With no ad network enabled, no banner window is created and bannerView stays
				// null, so the later banner methods return early.
				if (admob_enable == false
						&& facebook_enable == false
						&& amazon_enable == false)
					return;

				bannerView = LayoutInflater.from (getApplicationContext ()).inflate (R.layout.ad_banner, null);
				bannerContainer = (FrameLayout) bannerView.findViewById (R.id.ad_banner_container);
				// Drags the banner window. DOWN records the raw touch point and the window origin;
				// MOVE adds the finger's offset to that origin. For example, down at rawY 800 with
				// y 1500, then moved to rawY 300, gives y 1000. y is then held at or below the
				// status bar height so the banner cannot go behind it.
				bannerView.setOnTouchListener (new View.OnTouchListener() {
					private int windowStartX, windowStartY;
					private float touchDownX, touchDownY;

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								AppLog.debug(logger, "-------- ad_banner ACTION_DOWN ------------");
								touchDownX = event.getRawX();
								touchDownY = event.getRawY();
								windowStartX = bannerLayoutParams.x;
								windowStartY = bannerLayoutParams.y;
								return true;
							case MotionEvent.ACTION_UP:
								AppLog.debug(logger, "-------- ad_banner ACTION_UP ------------");
								return true;
							case MotionEvent.ACTION_MOVE:
								int touchOffsetX = (int)(event.getRawX() - touchDownX);
								int touchOffsetY = (int)(event.getRawY() - touchDownY);
								bannerLayoutParams.x = windowStartX + touchOffsetX;
								bannerLayoutParams.y = windowStartY + touchOffsetY;
								if (bannerLayoutParams.y < Constants.statusBarHeight)
									bannerLayoutParams.y = Constants.statusBarHeight;
								updateLayout(bannerView, bannerLayoutParams);
								return true;
							default:
								return false;
						}
					}
				});
				//
				// AdMob view
				//

				if (admob_enable) {
					final AdView adView = new AdView (TranslateService.this);
					adView.setAdSize (AdSize.BANNER);
					adView.setAdUnitId (getString(R.string.admob_unit_id_banner));
					
					AdManager.createAdRequest();
					PinkiePie.DianePie();
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							AppLog.info(logger, "AdListener ADMOB onAdLoaded ");
							bannerLoaded = true;
							
							// Marks this child as loaded and rotates, so a loaded network can
							// replace one that failed.
							tagMenuChild (adView, true);
							revolveBanner2 ();
						}
						@Override
						public void onAdFailedToLoad(int errorCode) {
							AppLog.info(logger, "AdListener ADMOB onAdFailedToLoad ");
							tagMenuChild (adView, false);
							
							// Retries the AdMob request after 30 s, and only if the service is
							// still active at that time.
							new Handler ().postDelayed (new Runnable () {
								@Override
								public void run () {
									AppLog.info(logger, "Handler ADMOB reload ");
									if (isActive ()) {
										AdManager.createAdRequest();
										PinkiePie.DianePie();
									}	
								}
							}, 30000L);
						}
					});
					bannerContainer.addView (adView);
				}
				 
				
				//
				// Facebook view
				//
				if (facebook_enable) {
					// The view is added to the container before its listener is attached, so it
					// takes part in rotation even before any load result arrives.
					final com.facebook.ads.AdView adView = new com.facebook.ads.AdView (TranslateService.this, getString(R.string.facebook_unit_id_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
					bannerContainer.addView (adView);
					adView.setAdListener (new com.facebook.ads.AdListener() {
						@Override
						public void onError (Ad ad, AdError adError) {
							AppLog.info(logger, "AdListener FACEBOOK onAdFailedToLoad ");
							tagMenuChild (adView, false);
							if(adError != null) {
								AppLog.info(logger, "error: " + adError.getErrorCode() + " " + adError.getErrorMessage());
								
								adError.getErrorCode ();
							}
							
							new Handler ().postDelayed (new Runnable () {
								@Override
								public void run () {
									if (isRunning)
										PinkiePie.DianePie ();
								}
							}, 30000L);
						}
						@Override
						public void onAdLoaded (Ad ad) {
							AppLog.info(logger, "AdListener FACEBOOK onAdLoaded ");
							bannerLoaded = true;
							
							tagMenuChild (adView, true);
							revolveBanner2 ();
						}
						@Override public void onAdClicked (Ad ad) {}
						@Override public void onLoggingImpression (Ad ad) {}
					});
					PinkiePie.DianePie ();
				}
				
				//
				// Amazon view
				//
				if (amazon_enable) {
					// The Amazon app key must be set before the AdLayout is created and loaded.
					AdRegistration.setAppKey (getString (R.string.amazon_unit_id_banner));
					AdRegistration.enableLogging (false);
					final AdLayout adView = new AdLayout (TranslateService.this, com.amazon.device.ads.AdSize.SIZE_320x50);
					adView.setListener (new com.amazon.device.ads.AdListener () {
						@Override
						public void onAdLoaded (com.amazon.device.ads.Ad ad, AdProperties adProperties) {
							bannerLoaded = true;
							AppLog.info(logger, "AdListener AMAZON onAdLoaded : " + ad);

							tagMenuChild (adView, true);
							revolveBanner2 ();
						}
						@Override
						public void onAdFailedToLoad (com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
							AppLog.info(logger, "AdListener AMAZON onAdFailedToLoad : " + ad + " " + adError.getCode () + " " + adError.getMessage ());
							// Amazon failures are only tagged; unlike AdMob and Facebook, no timed
							// reload is scheduled.
							tagMenuChild (adView, false);
						}
						@Override
						public void onAdExpanded (com.amazon.device.ads.Ad ad) {
							AppLog.info(logger, "AdListener AMAZON onAdExpanded : " + ad);
						}
						@Override
						public void onAdCollapsed (com.amazon.device.ads.Ad ad) {
							AppLog.info(logger, "AdListener AMAZON onAdCollapsed : " + ad);
						}
						@Override
						public void onAdDismissed (com.amazon.device.ads.Ad ad) {
							AppLog.info(logger, "AdListener AMAZON onAdDismissed : " + ad);
						}
					});
					bannerContainer.addView (adView);
					new AdTargetingOptions ();
					PinkiePie.DianePieNull ();

				}
				
				// Full-width, content-height overlay of the window type held in layoutFlag;
				// FLAG_NOT_FOCUSABLE leaves key input to the app underneath, and
				// FLAG_LAYOUT_IN_SCREEN measures y from the top of the screen.
				bannerLayoutParams = new WindowManager.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, layoutFlag,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
				bannerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				
				try {
					// If adding the window is refused with a SecurityException, bannerView is
					// nulled so the later banner calls return early.
					addViewSafely(bannerView, bannerLayoutParams);
		        } catch (SecurityException e) {
					bannerView = null;
		        }


				updateBanner(false);

				if (bannerView != null) {
					// Posted so the view has been laid out and getHeight is real. For example,
					// height 1920, soft keys 144 and banner 150 give y = 1626, which puts the
					// banner just above the navigation bar.
					bannerView.post(new Runnable() {
						@Override
						public void run() {
							if (bannerView != null) {
								bannerLayoutParams.y = screenHeight - Constants.softButtonsBarHeight - bannerView.getHeight();
								updateLayout(bannerView, bannerLayoutParams);
							}
						}
					});
				}
			}
		}, 5000L);
	}

	/**
	 * Hides every child, advances bannerIndex with wraparound, and shows that child. A child
	 * tagged as failed is skipped by recursing, but only while some other child is tagged loaded,
	 * so the recursion ends on a loaded one. Example: three children with index 0, child 1 failed
	 * and child 2 loaded: index 1 is skipped and child 2 is shown. Untagged children are shown as
	 * they come.
	 */
	private void revolveBanner2 () {
		AppLog.info(logger, "#### revolveBanner() ####");

		AppLog.info(logger, "ad_banner_container.getChildCount() " + bannerContainer.getChildCount ());

		if (bannerView == null)
			return;

		if (bannerContainer.getChildCount () == 0) {
			return;
		}

		// 1.전체 가림
		for (int i = 0; i < bannerContainer.getChildCount (); i++)
			bannerContainer.getChildAt (i).setVisibility (View.GONE);

		// 2.노출
		bannerIndex ++;
		if (bannerIndex >= bannerContainer.getChildCount ())
			bannerIndex = 0;

		Object tag = bannerContainer.getChildAt (bannerIndex).getTag ();

		// 로드된 광고가 있고 현재 광고가 로드에 실패한 경우, 다음 광고로 넘어간다
		if (hasLoadedAd () == true
				&& tag instanceof BooleanHolder
				&& ((BooleanHolder) tag).flag == false) {

			revolveBanner2 ();
		} else {

			bannerContainer.getChildAt (bannerIndex).setVisibility (View.VISIBLE);

			AppLog.debug(logger, "ad_banner_container.getChildCount() : " + bannerContainer.getChildCount () + "   ad_index : " + bannerIndex);
		}
	}

	/**
	 * Returns true as soon as any child's BooleanHolder tag is true; untagged children count as
	 * not loaded.
	 */
	private boolean hasLoadedAd () {
		boolean result = false;
		for (int i = 0; i < bannerContainer.getChildCount (); i++) {
			Object tag = bannerContainer.getChildAt (i).getTag ();

			if (tag instanceof BooleanHolder && ((BooleanHolder) tag).flag) {
				result = true;
				break;
			}
		}
		return result;
	}

	
	/**
	 * 배너컨테이너를 제거한다.
	 */
	private void releaseBannerContainer() {
		
		AppLog.info(logger, "#### releaseBannerContainer() ####");
		
		if (bannerView == null)
			return;

		try {
			for (int i = 0; i < bannerContainer.getChildCount (); i++) {
				if (bannerContainer.getChildAt (i) instanceof AdLayout) {
					AdLayout adView = (AdLayout) bannerContainer.getChildAt (i);
					adView.destroy ();
					break;
				}
			}
		}catch (Exception e) {
		}
		try {
			windowManager.removeView (bannerView);
		}catch (Exception e) {
		}finally {
			bannerView = null;	
		}
	}

	
	/**
	 * 번역 비용만큼 리워드 아이템을 차감한다.
	 */
	private void deduceRewardItem2() {

		// 프리미엄 사용자는 차감하지 않는다.
		if (isPremium() == true)
			return;

		AppLog.info(logger, "#### deduceRewardItem() ####");

		AppLog.debug(logger, "rewardItem.get() : " + rewardItem.get());
		AppLog.debug(logger, "sourceLanguage : " + sourceLanguage);
		AppLog.debug(logger, "FunctionConfig.getTranslateCost(sourceLanguage) : " + AdConfig.getTranslateCost(sourceLanguage));

		rewardItem.set (rewardItem.get() - AdConfig.getTranslateCost(sourceLanguage));

		if (rewardItem.get() < 0 )
			rewardItem.set (0);

		indicateItem2 ();
	}

	/**
	 * Posts hideRunnable only if one has been set; otherwise nothing happens.
	 */
	private void runPendingAction () {
		if ( hideRunnable != null )
			runOnMainThread ( hideRunnable );
	}

	private void onSecureChecked2() {

		AppLog.info(logger, "#### onSecureChecked() ####");

		// A stored secure state of 1 ends the service with an alert; any other value continues.
		if (AppDataStore.getSecureState(getApplicationContext ()).get() == 1) {
			finishWithAlert ("For security reasons, This application will close.");
		}
	}

	// 컨트롤 메뉴 배경의 투명도를 설정한다.
	private void setBackgroundAlpha(int opacity) {

		try {
			controlMenuView.getBackground().setAlpha(opacity);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 원격 설정에 따라 서비스 사용 가능 여부를 확인하고, 불가능하면 안내 후 종료한다.
	 */
	private void checkServiceState(long delay) {
		
		        new Handler().postDelayed (new Runnable() {
		            @Override
		            public void run() {
	
		                if ( ! isActive () )
		                    return;
		
		                boolean stateEnabled = RemoteConfig.getBoolean ("state_enable");
		                AppLog.debug(logger, "state_enable: " + stateEnabled);
		                if ( ! stateEnabled ) {
	
							String reason = RemoteConfig.getString ("state_disable_reason");
							AppLog.debug(logger, "state_disable_reason: " + reason);
		                    finishWithAlert (reason);
		
		                } else {
		
		                    String country = AppDataStore.getCountryCode(getApplicationContext());
		                    AppLog.debug(logger, "countryCode: " + country);
		
	
							boolean enabled = RemoteConfig.isServiceAvailable ();
							AppLog.debug (logger, "service_available: " + enabled);
		
							if (! enabled)
								finishWithAlert (getString(R.string.alert_message_service_unavailable_locale));
		                    
		                }
		            }
		        }, delay);
    }

	/**
	 * 터치된 문단을 찾으며, 적절한 Runnable을 생성하여 분석을 요청한다.
	 */
	private void processRecognizedParagraph2(final Point center) {
		AppLog.info(logger, "#### processRecognizedParagraph(" + center + ") ####");

		if (sourceLanguage == null)
			sourceLanguage = PreferenceStore.getSourceLanguage (getApplicationContext ());

		// 1.중복터치 방지
		long current = System.currentTimeMillis ();
		// A repeat is dropped only when the same point arrives within 3 s of the last accepted
		// touch; dropped touches do not update the timestamp. So touches at 1,000 and 3,500 ms
		// drop the second, and one at 4,100 ms is processed.
		if (current - lastPressTime < 3000L && center.equals (lastPoint)) {
			AppLog.debug(logger, "double call processRecognizedParagraph");
			return;
		}
		lastPressTime = current;
		lastPoint = center;
		
		// 2.문단 검출
		try {
			capturedParagraph = detectPointedParagraph2 (new Point (center));
		} catch (Exception e) {
			capturedParagraph = null;
			e.printStackTrace();
		}
		
		AppLog.debug(logger, "capturedParagraph : " + capturedParagraph);

		// 3.검출된 경우, 처리
		if (capturedParagraph == null) {

			// 자동 언어 감지인 경우 OCR 을 다시 요청한다
			if (sourceLanguage.id == LanguageId.AUTO && hideDelay == 0) {

				AppLog.debug(logger, "ocr retry  cloudVision()");

				if (screenCapture.getCapturedImage() != null) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							// recognizedLines is cleared before recognize runs, so the lines from
							// the previous pass are not reused.
							recognizedLines = null;
							ocrProcessor.recognize (getApplicationContext (), screenCapture.getCapturedImage(), AdConfig.ocrOption.get(), sourceLanguage.code, sourceLanguage.isNonSpacingLanguage);

							PurchaseItem purchaseItem = PurchaseManager.getPurchaseItem (sourceLanguage.id);
							AnalyticsLogger.logTranslation (getApplicationContext (), purchaseItem, sourceLanguage, targetLanguage);
						}
					}).start();
				}
				return;
			}

			//  Loading & DelayHandler Block
			delayHandler.postDelayed (new Runnable() {
				@Override
				public void run() {
					setLoadingVisibility (false);

					// 인디케이터 날리기
					clearCapturedContainer2();

					// 터치상태가 아니면 토스트 직접 안띄우게 한다.
					if (isPointerPressed) {

						// 유사 값이면 원 위치로 판단하고 토스트를 노출한다.
						Point pivot = getPointerCenter();
						double distance = Math.sqrt(Math.pow(center.x - pivot.x, 2) + Math.pow(center.y - pivot.y, 2));
						double shortTouch = ToastHelper.dpToPx(12F);
						if (distance < shortTouch || center.x == pivot.x && center.y == pivot.y) {

							AppLog.debug(logger, "toastShort unable_extract_text ");

							// 토스트 메세지를 노출한다.
							ToastHelper.showShort (getApplicationContext (), getString (R.string.unable_extract_text));

							clearTranslateContainer2 ();
						}
					}

				}
			}, 1200L);

		} else {
			
			try {
				// Removes every pending Runnable on delayHandler, including an earlier miss's
				// toast Runnable, so it cannot fire over this result.
				delayHandler.removeCallbacksAndMessages (null);
			} catch (Exception e) {}

			// Main Translation Block
			drawCapturedParagraph2 (capturedParagraph);

			translateCapturedParagraph2 (capturedParagraph);
			
		}
	}

}
