/*
 * Keeps one process-wide holder of an AdMob interstitial and a Facebook Audience Network
 * interstitial. getInstance builds it lazily and release tears it down. Callers load and show ads
 * through it and may attach one listener per network. Private wrapper listeners log each event,
 * forward it, reload the ad after it is dismissed, and schedule a retry 35 seconds after a failed
 * load on a Handler bound to the constructing thread. A separate static failure-delay counter
 * grows with each call to increaseFailedDelay up to a cap; init restores it from SecurePref and
 * release saves it back.
 */
package com.sytenia.qualelin.ad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.lorraria.log.Log;
import com.lorraria.log.LogTag;
import com.lorraria.secure.var.secured.SecureLong;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.sytenia.qualelin.R;
import com.sytenia.qualelin.data.SecurePref;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	/**
	 * Thread.currentThread() is evaluated once, when the class is loaded, so the tag records that
	 * thread and not the caller of each log call.
	 */
	private static LogTag TAG = new LogTag(AdManager.class.getName(), AdManager.class.getSimpleName(), Thread.currentThread());
	/**
	 * A 15000 ms cap that increaseFailedDelay checks before each increase.
	 */
	private static final long FAILED_DELAY_MAX = 1000*15;
    /**
     * Static so the value outlives the singleton; init and release keep it in step with
     * SecurePref.
     */
    private static SecureLong adFailedDelay = new SecureLong();
	/**
	 * Optional client listener that the AdMob wrapper forwards events to; while null, events are
	 * only logged.
	 */
	private AdListener interstitialAdmobListener;
	private InterstitialAdListener interstitialFacebookListener;

	// ADMOB 
	private static InterstitialAd interstitialAdmob;
	/**
	 * The no-argument constructor binds the Handler to the Looper of the thread that builds the
	 * AdManager, so that thread must have a Looper, and retries run on it.
	 */
	private Handler loadAdmobInterstitialHandler = new Handler();
	/**
	 * Kept as a single instance so removeCallbacks can cancel a retry that is already pending.
	 */
	private Runnable loadAdmobInterstitialRunner = new Runnable() {
		@Override
		public void run() {
			loadAdmobInterstitial();
		}
	};

	// Facebook
	private static com.facebook.ads.InterstitialAd interstitialFacebook;
	private Handler loadFacebookInterstitialHandler = new Handler();
	private Runnable loadFacebookInterstitialRunner = new Runnable() {
		@Override
		public void run() {
			loadFacebookInterstitial();
		}
	};

	// Amazon
	private static com.amazon.device.ads.InterstitialAd interstitialAmazon;

	// Singleton
	private static AdManager adManager;

	/**
	 * Reached only through getInstance. Each ad gets the private wrapper listener, not a client
	 * listener, so the reload and retry logic runs whether or not a client listener is set.
	 */
	private AdManager(Context context) {
		Log.i(TAG, "#### AdManager() ####");

		// Admob init
		interstitialAdmob = new InterstitialAd(context);
		interstitialAdmob.setAdUnitId(context.getString(R.string.admob_unit_id_interstitial));
		interstitialAdmob.setAdListener(new InterstitialAdmobListener());
		
		// Facebook init
		AudienceNetworkAds.initialize(context);
		AudienceNetworkAds.isInAdsProcess(context);
		// Created after AudienceNetworkAds.initialize has run on the line above.
		interstitialFacebook = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.facebook_unit_id_interstitial));
		interstitialFacebook.setAdListener(new InterstitialFacebookListener());
		AdSettings.addTestDevice("5220549c-7ad5-4aea-8057-5af2fcecd2fc");
	}

	/**
	 * Restores the saved delay only when it is larger than the in-memory value. For example, a
	 * saved 6000 against a current 1000 gives 6000, while a saved 0 leaves the value unchanged. It
	 * then builds the singleton.
	 */
	public static void init(Context context) {
		long failedDelay = SecurePref.getFailedDelay(context);
		if (failedDelay > getFailedDelay())
		    adFailedDelay.set(failedDelay);

		// call once
		getInstance(context);
	}
	
	/**
	 * Cancels any pending retries and destroys the Facebook ad, ignoring any exception it throws.
	 * It then saves the current delay and drops the singleton, so the next getInstance builds new
	 * ad objects.
	 */
	public static void release(Context context) {
		if (adManager != null) {
			adManager.loadAdmobInterstitialHandler.removeCallbacks(adManager.loadAdmobInterstitialRunner);
			adManager.loadFacebookInterstitialHandler.removeCallbacks(adManager.loadFacebookInterstitialRunner);
		}
		try {
			if (interstitialFacebook != null) interstitialFacebook.destroy();
		} catch (Exception e) {}
	    SecurePref.setFailedDelay(context, getFailedDelay());
		adManager = null;
	}

	/**
	 * Lazy and unsynchronized; the context passed on later calls is ignored until release clears
	 * the instance.
	 */
	public static AdManager getInstance(Context context) {
		if (adManager == null)
			adManager = new AdManager(context);

		return adManager;
	}

	public static long getFailedDelay() {
	    return adFailedDelay.get();
    }
    public static void clearFailedDelay() {
	    adFailedDelay.set(0L);
    }
    /**
     * Zero or a negative delay changes nothing and returns false; any positive delay returns true,
     * even when the value is already past the cap. The first step always sets 1000, whatever delay
     * is. Later steps add delay while the value is below 15000. With delay 5000 the values run 0,
     * 1000, 6000, 11000, 16000, and then stay at 16000.
     */
    public static boolean increaseFailedDelay(long delay) {
	    if (delay > 0) {
	        if (adFailedDelay.get() == 0)
	            adFailedDelay.set((long) 1000);
	        else if (adFailedDelay.get() < FAILED_DELAY_MAX) {
		        adFailedDelay.set(getFailedDelay() + delay);
	        }
	        return true;
        }
        return false;
    }
	
	/**
	 * Builds a new request for each load, with a fixed set of device ids registered as test
	 * devices.
	 */
	public static AdRequest getAdmobRequest() {
		return new AdRequest.Builder()
				.addTestDevice("12EBF1A6D781531269947BBBE8EC6627")
				.addTestDevice("202E889C72BDBA1A48C05B018E212D54")
				.addTestDevice("C9729A5AECEF3F43E54A4E0FA443E704")
				.addTestDevice("A866652A8B30DBB041CDA151BAF2A25A")
				.addTestDevice("729FD66FC1B520E8CF3EECAC4BA69ACD")
				.addTestDevice("6529F2F1AECF74BB0326B6BD8888ACD9")
				.addTestDevice("DAE7BF356C61A24E9751BADA778DAE2F")
				.addTestDevice("30A3C6BABEA6A75E945A1240C9D3344B")
				.addTestDevice("C41E57764C7EB2FB932CDE6CBC1EC129")
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
	}

	/**
	 * Returns false when no ad object exists, so callers can check this before showing.
	 */
	public boolean isAdmobInterstitialLoaded() {
		if (interstitialAdmob != null)
			return interstitialAdmob.isLoaded();
		return false;
	}
	public boolean isFacebookInterstitialLoaded() {
		if (interstitialFacebook != null)
			return interstitialFacebook.isAdLoaded();
		return false;
	}

	public boolean isAmazonInterstitialLoaded() {
		if (interstitialAmazon != null)
			return interstitialAmazon.isReady();
		return false;
	}

	/**
	 * Called by callers, by the retry runnable and after a close.
	 */
	public void loadAdmobInterstitial() {
		if (interstitialAdmob != null) {
			Log.i(TAG, "#### loadAdmobInterstitial() ####");
			interstitialAdmob.loadAd(getAdmobRequest());
		}
	}

	public void loadFacebookInterstitial() {
		if (interstitialFacebook != null) {
			Log.i(TAG, "#### loadFacebookInterstitial() ####");
			// An IllegalStateException from loadAd is swallowed, and no retry is scheduled in that
			// case.
			try {
				interstitialFacebook.loadAd();
			} catch (IllegalStateException e) {}
		}
	}

	public void loadAmazonInterstitial() {
		if (interstitialAmazon != null) {
			interstitialAmazon.loadAd();
		}
	}

	/**
	 * Shows without checking whether an ad is loaded; call isAdmobInterstitialLoaded first.
	 */
	public void showAdmobInterstitial() {
		if (interstitialAdmob != null) {
			interstitialAdmob.show();
		}
	}

	public void showFacebookInterstitial() {
        if (interstitialFacebook != null) {
	        interstitialFacebook.show();
        }
	}

	public void showAmazonInterstitial() {
        if (interstitialAmazon != null) {
	        interstitialAmazon.showAd();
        }
	}

	/**
	 * Replaces any earlier listener; pass null to stop forwarding.
	 */
	public void setAdmobListener(AdListener adListener) {
		interstitialAdmobListener = adListener;
	}

	public void setFacebookListener(InterstitialAdListener interstitialAdListener) {
		interstitialFacebookListener = interstitialAdListener;
	}

	// *********************************************************
	// Listener
	// *********************************************************
	private class InterstitialAdmobListener extends AdListener {
		@Override
		public void onAdClicked() {
			Log.i(TAG, "---- InterstitialAdmobListener onAdClicked() ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdClicked();
			}
		}

		@Override
		public void onAdClosed() {
			Log.i(TAG, "---- InterstitialAdmobListener onAdClosed() ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdClosed();
			}
			// Reloads right after a close so that an ad is ready for the next show.
			loadAdmobInterstitial();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.i(TAG, "---- InterstitialAdmobListener onAdFailedToLoad(" + errorCode + ") ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdFailedToLoad(errorCode);
			}
			// Removing the pending retry first keeps at most one retry queued when failures
			// repeat; the retry runs 35000 ms later.
			loadAdmobInterstitialHandler.removeCallbacks(loadAdmobInterstitialRunner);
			loadAdmobInterstitialHandler.postDelayed(loadAdmobInterstitialRunner, 1000*35);
		}

		@Override
		public void onAdImpression() {
			Log.i(TAG, "---- InterstitialAdmobListener onAdImpression() ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdImpression();
			}
		}

		@Override
		public void onAdLeftApplication() {
			Log.i(TAG, "---- InterstitialAdmobListener onAdLeftApplication() ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdLeftApplication();
			}
		}

		@Override
		public void onAdLoaded() {
			Log.i(TAG, "---- InterstitialAdmobListener onAdLoaded() ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdLoaded();
			}
		}

		@Override
		public void onAdOpened() {
			Log.i(TAG, "---- interstitialAdmobListener onAdOpened() ----");
			if (interstitialAdmobListener != null) {
				interstitialAdmobListener.onAdOpened();
			}
		}
	}

	/**
	 * Works like the AdMob wrapper for Facebook events: it logs, forwards to the client listener,
	 * reloads on dismissal and retries 35000 ms after an error.
	 */
	private class InterstitialFacebookListener implements InterstitialAdListener {
		@Override
		public void onAdClicked(com.facebook.ads.Ad ad) {
			Log.i(TAG, "---- InterstitialFacebookListener onAdClicked() ----");
			if (interstitialFacebookListener != null) {
				interstitialFacebookListener.onAdClicked(ad);
			}
		}

		@Override
		public void onAdLoaded(com.facebook.ads.Ad ad) {
			Log.i(TAG, "---- InterstitialFacebookListener onAdLoaded() ----");
			if (interstitialFacebookListener != null) {
				interstitialFacebookListener.onAdLoaded(ad);
			}
		}

		@Override
		public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
			Log.i(TAG, "---- InterstitialFacebookListener onError() ----");
			if (interstitialFacebookListener != null) {
				interstitialFacebookListener.onError(ad, adError);
			}
			// Follows the same one-pending-retry rule as the AdMob failure path.
			loadFacebookInterstitialHandler.removeCallbacks(loadFacebookInterstitialRunner);
			loadFacebookInterstitialHandler.postDelayed(loadFacebookInterstitialRunner, 1000*35);
		}

		@Override
		public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
			Log.i(TAG, "---- InterstitialFacebookListener onInterstitialDismissed() ----");
			if (interstitialFacebookListener != null) {
				interstitialFacebookListener.onInterstitialDismissed(ad);
			}
			loadFacebookInterstitial();
		}

		@Override
		public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
			Log.i(TAG, "---- InterstitialFacebookListener onInterstitialDisplayed() ----");
			if (interstitialFacebookListener != null) {
				interstitialFacebookListener.onInterstitialDisplayed(ad);
			}
		}

		@Override
		public void onLoggingImpression(com.facebook.ads.Ad ad) {
			Log.i(TAG, "---- InterstitialFacebookListener onLoggingImpression() ----");
			if (interstitialFacebookListener != null) {
				interstitialFacebookListener.onLoggingImpression(ad);
			}
		}
	}

	/**
	 * Only logs each Amazon event; it forwards nothing and schedules no reload.
	 */
	private class InterstitialAmazonListener extends DefaultAdListener {
		@Override
		public void onAdCollapsed(Ad ad) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdCollapsed() ----");
		}
		@Override
		public void onAdDismissed(Ad ad) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdDismissed() ----");
		}
		@Override
		public void onAdExpanded(Ad ad) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdExpanded() ----");
		}
		@Override
		public void onAdExpired(Ad ad) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdExpired() ----");
		}
		@Override
		public void onAdFailedToLoad(Ad ad, AdError err) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdFailedToLoad() ----");
		}
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProps) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdLoaded() ----");
		}
		@Override
		public void onAdResized(Ad ad, Rect rect) {
			Log.i(TAG, "---- InterstitialAmazonListener onAdResized() ----");
		}
	}
}
