/*
 * Static helpers that log Firebase Analytics events, one per name in Event. Each builds a Bundle
 * keyed by names in Param and calls FirebaseAnalytics.getInstance(context).logEvent. Every helper
 * catches any Exception and drops it, so a logging failure never reaches the caller, and a null
 * Language, LanguageId or context only means no event is sent. Several helpers pack several values
 * into one string parameter joined by "--", "-" or spaces. The OCR helpers choose among event
 * variants from the purchase state, and some interstitial helpers report whole days since install,
 * read from SecurePref.
 */
package com.sytenia.qualelin.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageId;
import com.sytenia.qualelin.data.SecurePref;
import com.sytenia.qualelin.purchase.PurchaseType;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public final class MyFirebaseAnalytics {

	/**
	 * These string values, not the field names, are what logEvent records, so changing a value
	 * logs under a new name.
	 */
	public static class Event {
		public static final String GOTO_EX_TRANSLATOR = "m_goto_ex_translator";
		public static final String PLAY_TTS = "m_play_tts";
		public static final String REQUEST_OCR_ANDROID = "m_req_ocr_android";
		public static final String REQUEST_OCR_ANDROID_N = "m_req_ocr_android_n";
		public static final String REQUEST_OCR_ANDROID_P = "m_req_ocr_android_p";
		public static final String REQUEST_OCR_CLOUD = "m_req_ocr_cloud";
		public static final String REQUEST_OCR_CLOUD_P = "m_req_ocr_cloud_p";
		public static final String REQUEST_OCR_CLOUD_N = "m_req_ocr_cloud_n";
		public static final String REQUEST_OCR_CLOUD_T = "m_req_ocr_cloud_t";
		public static final String REQUEST_TRNASLATE = "m_req_translate";
		public static final String RESULT_TRNASLATE = "m_result_translate";
		public static final String SET_SOURCE_LANG = "m_set_source_lang";
		public static final String SET_TARGET_LANG = "m_set_target_lang";
		public static final String SWAP_LANGS = "m_swap_langs";
		public static final String PURCHASE = "m_purchase";
		public static final String PURCHASE_FORGERY = "m_purchase_forgery";
		public static final String PROVISIONING_FAILED = "m_provisioning_failed";
		public static final String AD_BLOCK_WARNING = "m_ad_block_warning";
		public static final String AD_REWARD = "m_ad_reward";
		public static final String AD_REWARD_REJECTED = "m_ad_reward_rejected";
		public static final String AD_REWARD_ALLOWED = "m_ad_reward_allowed";
		public static final String AD_EMPTY_REWARD = "m_ad_empty_reward";
		public static final String AD_INTERSTITIAL_NOT_LOADED = "m_ad_interstitial_not_loaded";
		public static final String CAPTURE_FORBIDDEN_APP = "m_capture_forbidden";
		public static final String ON_SAFETY_CHECKED = "m_on_safety_checked";
		public static final String ON_SECURED_ASSET = "m_on_secured_asset";
		public static final String ADMOB_INTERSTITIAL_CLICK = "m_admob_interstitial_click";
		public static final String ADMOB_INTERSTITIAL_FAIL_LOADED = "m_admob_interstitial_fail_loaded";
		public static final String ADMOB_INTERSTITIAL_OPENED = "m_admob_interstitial_opened";
		public static final String ADMOB_INTERSTITIAL_LEFT = "m_admob_interstitial_left";
		public static final String FACEBOOK_INTERSTITIAL_CLICK = "m_fb_interstitial_click";
		public static final String FACEBOOK_INTERSTITIAL_DISMISSED = "m_fb_interstitial_dismissed";
		public static final String FACEBOOK_INTERSTITIAL_FAIL_LOADED = "m_fb_interstitial_fail_loaded";
		public static final String FACEBOOK_INTERSTITIAL_OPENED = "m_fb_interstitial_opened";
		public static final String FACEBOOK_INTERSTITIAL_NOT_LOADED = "m_fb_interstitial_not_loaded";

        /**
         * The protected constructor keeps this holder of constants from being instantiated from
         * outside its package or subclasses.
         */
        protected Event() {}
	}

	/**
	 * STRING_TYPE and INT_TYPE share the key "type", so a bundle given both would keep only the
	 * last one put.
	 */
	public static class Param {
		public static final String STRING_LANGUAGES 	= "langs";
		public static final String STRING_LANGUAGE 		= "lang";
		public static final String STRING_TRANS_ENGINE 	= "trans_engine";
		public static final String STRING_ORDERID 		= "order_id";
		public static final String STRING_SKU 			= "sku";
		public static final String STRING_COUNTRY 		= "country";
	  	public static final String STRING_PACKAGE_NAME 	= "package_name";
		public static final String STRING_TYPE 			= "type";
		public static final String INT_ERRORCODE 		= "error_code";
		public static final String INT_TYPE 			= "type";
		public static final String INT_INSTALLED_DATE 	= "installed_date";
		public static final String LONG_SECOND 			= "second";

        protected Param() {}
	}

    public static void GOTO_EX_TRANSLATOR(Context context, Language langsour, Language langTar) {
		try {
			Bundle params = new Bundle();
			// Value has the form "<source id>--<target id>", built from each Language id's
			// toString.
			params.putString(Param.STRING_LANGUAGES, langsour.id.toString() + "--" + langTar.id.toString());
			FirebaseAnalytics.getInstance(context).logEvent(Event.GOTO_EX_TRANSLATOR, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void PLAY_TTS(Context context) {
		try {
			// A null bundle logs the event with no parameters.
			FirebaseAnalytics.getInstance(context).logEvent(Event.PLAY_TTS, null);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void REQUEST_OCR_ANDROID(Context context, @Nullable PurchasedItem purchasedItem, Language langSrc, Language langTar) {
		try {
			// A purchase counts only when the item is non-null and isAvailable is true; otherwise
			// the plain event is logged.
			boolean isOWnedAdBlockItem = purchasedItem != null && purchasedItem.isAvailable();

			Bundle params = new Bundle();
			// Codes are upper-cased with Locale.ROOT so the result does not depend on the device
			// locale; for example, codes "en" and "ko" give "EN-KO-13103", with the fixed suffix
			// always appended.
			params.putString(Param.STRING_LANGUAGES, langSrc.code.toUpperCase(Locale.ROOT) + "-" + langTar.code.toUpperCase(Locale.ROOT)+"-13103");
			if (isOWnedAdBlockItem) {
				// NUMBER-type purchases log the _N variant, and every other type logs _P.
				if (purchasedItem.getPurchaseType() == PurchaseType.NUMBER) {
					FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_ANDROID_N, params);
				} else {
					FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_ANDROID_P, params);
				}
			} else {
				FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_ANDROID, params);
			}
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void REQUEST_OCR_CLOUD(Context context, @Nullable PurchasedItem purchasedItem,  Language langSrc, Language langTar) {
		try {
			boolean isOWnedAdBlockItem = purchasedItem != null && purchasedItem.isAvailable();

			Bundle params = new Bundle();
			params.putString(Param.STRING_LANGUAGES, langSrc.code.toUpperCase(Locale.ROOT) + "-" + langTar.code.toUpperCase(Locale.ROOT)+"-13103");
			if (isOWnedAdBlockItem) {
				if (purchasedItem.getPurchaseType() == PurchaseType.NUMBER) {
					// This gives four outcomes. A NUMBER item with sku "remove_ad_type_trial" logs
					// _T, any other NUMBER item logs _N, another type logs _P, and no available
					// item logs the plain event.
					if ("remove_ad_type_trial".equals(purchasedItem.getSku())) {
						FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_CLOUD_T, params);
					} else {
						FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_CLOUD_N, params);
					}
				} else {
					FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_CLOUD_P, params);
				}
			} else {
				FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_OCR_CLOUD, params);
			}
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void REQUEST_TRNASLATE(Context context, String translator) {
		try {
			Bundle params = new Bundle();
			// The engine string is passed as given, and a null is simply stored as null in the
			// bundle.
			params.putString(Param.STRING_TRANS_ENGINE, translator);
			FirebaseAnalytics.getInstance(context).logEvent(Event.REQUEST_TRNASLATE, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void RESULT_TRNASLATE(Context context, Language langsour, Language langTar) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_LANGUAGES, langsour.id.toString() + "--" + langTar.id.toString());
			FirebaseAnalytics.getInstance(context).logEvent(Event.RESULT_TRNASLATE, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void SET_TARGET_LANG(Context context, Language langSour, Language langTar) {
		try {
			Bundle params = new Bundle();
			// Unlike the other language-pair helpers, the "source--target" pair goes under the key
			// "lang" rather than "langs".
			params.putString(Param.STRING_LANGUAGE, langSour.id.toString() + "--" + langTar.id.toString());
			FirebaseAnalytics.getInstance(context).logEvent(Event.SET_TARGET_LANG, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void SET_SOURCE_LANG(Context context, Language langSour, Language langTar) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_LANGUAGE, langSour.id.toString() + "--" + langTar.id.toString());
			FirebaseAnalytics.getInstance(context).logEvent(Event.SET_SOURCE_LANG, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void SWAP_LANGS(Context context, Language langSour, Language langTar) {
		try {
			Bundle params = new Bundle();
			// The target id comes first here, the reverse of the order used by the other pair
			// helpers.
			params.putString(Param.STRING_LANGUAGES, langTar.id.toString() + "--" + langSour.id.toString());
			FirebaseAnalytics.getInstance(context).logEvent(Event.SWAP_LANGS, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void AD_REWARD(Context context) {
		try {
			Bundle params = new Bundle();
			// getCountry returns an empty string when the default locale has no region, so the
			// parameter may be empty.
			params.putString(Param.STRING_COUNTRY, Locale.getDefault().getCountry());
			FirebaseAnalytics.getInstance(context).logEvent(Event.AD_REWARD, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void AD_REWARD_REJECTED(Context context) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_COUNTRY, Locale.getDefault().getCountry());
			FirebaseAnalytics.getInstance(context).logEvent(Event.AD_REWARD_REJECTED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void AD_REWARD_ALLOWED(Context context) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_COUNTRY, Locale.getDefault().getCountry());
			FirebaseAnalytics.getInstance(context).logEvent(Event.AD_REWARD_ALLOWED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void AD_EMPTY_REWARD(Context context) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_COUNTRY, Locale.getDefault().getCountry());
			FirebaseAnalytics.getInstance(context).logEvent(Event.AD_EMPTY_REWARD, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void AD_INTERSTITIAL_NOT_LOADED(Context context) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_COUNTRY, Locale.getDefault().getCountry());
			FirebaseAnalytics.getInstance(context).logEvent(Event.AD_INTERSTITIAL_NOT_LOADED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void CAPTURE_FORBIDDEN_APP(Context context) {
		try {
			Bundle params = new Bundle();
			// An empty bundle is sent here rather than null, so the event carries no parameters
			// either way.
			FirebaseAnalytics.getInstance(context).logEvent(Event.CAPTURE_FORBIDDEN_APP, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void ON_SAFETY_CHECKED(Context context, String type) {
		try {
			Bundle params = new Bundle();
			params.putString(Param.STRING_TYPE, type);
			FirebaseAnalytics.getInstance(context).logEvent(Event.ON_SAFETY_CHECKED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void ON_SECURED_ASSET(Context context, boolean isValid, int requestCode, long elapsedTime, String extra, boolean isDownloading) {
		try {
			// Packs all values into one string; for example, requestCode 3, downloading, valid,
			// elapsedTime 120 and extra "x" give "3 DS 120 x". A null extra drops the trailing
			// part, giving "3 DS 120".
			String typeValue = requestCode + " " + (isDownloading ? "D" : "R") + (isValid ? "S":"F") + " " + elapsedTime + (extra != null ? (" " + extra): "");
			Bundle params = new Bundle();
			params.putString(Param.STRING_TYPE, typeValue);
			FirebaseAnalytics.getInstance(context).logEvent(Event.ON_SECURED_ASSET, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void PURCHASE(Context context, String handleType, LanguageId langId) {
		try {
			Bundle params = new Bundle();
			// Value has the form "<country>--<langId>--<handleType>"; the country part may be
			// empty, as in the AD_REWARD helpers.
			params.putString(Param.STRING_TYPE, Locale.getDefault().getCountry()+"--"+langId.toString()+"--" + handleType);
			FirebaseAnalytics.getInstance(context).logEvent(Event.PURCHASE, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void PURCHASE_FORGERY(Context context) {
		try {
			FirebaseAnalytics.getInstance(context).logEvent(Event.PURCHASE_FORGERY, null);
		} catch (Exception e) {
			// ignore any error
		}
	}

    public static void AD_BLOCK_WARNING(Context context, Language langsour, Language langtar, long second) {
        try {
            Bundle params = new Bundle();
            params.putString(Param.STRING_LANGUAGES, langsour.id.toString() + "--" + langtar.id.toString());
            // The long is sent as a separate "second" parameter next to the language pair, not
            // folded into the string.
            params.putLong(Param.LONG_SECOND, second);
            FirebaseAnalytics.getInstance(context).logEvent(Event.AD_BLOCK_WARNING, params);
        } catch (Exception e) {
            // ignore any error
        }
    }

    public static void PROVISIONING_FAILED(Context context, String orderId) {
        try {
            Bundle params = new Bundle();
            // The order id is logged as given, under "order_id".
            params.putString(Param.STRING_ORDERID, orderId);
            FirebaseAnalytics.getInstance(context).logEvent(Event.PROVISIONING_FAILED, params);
        } catch (Exception e) {
            // ignore any error
        }
    }

	public static void ADMOB_INTERSTITIAL_CLICK(Context context) {
		try {
			FirebaseAnalytics.getInstance(context).logEvent(Event.ADMOB_INTERSTITIAL_CLICK, null);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void ADMOB_INTERSTITIAL_FAIL_LOADED(Context context, int errorCode) {
		try {
			Bundle params = new Bundle();
			// The code is stored as an int under "error_code", the same key
			// FACEBOOK_INTERSTITIAL_FAIL_LOADED uses.
			params.putInt(Param.INT_ERRORCODE, errorCode);
			FirebaseAnalytics.getInstance(context).logEvent(Event.ADMOB_INTERSTITIAL_FAIL_LOADED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void ADMOB_INTERSTITIAL_OPENED(Context context) {
		try {
			long installedDate = SecurePref.getInstalledTime(context);
			// This is only a count of days if SecurePref returns epoch milliseconds, the same unit
			// as currentTimeMillis.
			long timeDiff = System.currentTimeMillis() - installedDate;

			Bundle params = new Bundle();
			// 1000*60*60*24 is 86,400,000 and fits in an int. Integer division truncates, so 36
			// hours gives 1 day. A stored time later than now gives a negative difference, which
			// truncates toward zero.
			params.putInt(Param.INT_INSTALLED_DATE, (int) (timeDiff/(1000 * 60 * 60 * 24)));
			FirebaseAnalytics.getInstance(context).logEvent(Event.ADMOB_INTERSTITIAL_OPENED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void ADMOB_INTERSTITIAL_LEFT(Context context) {
		try {
			long installedDate = SecurePref.getInstalledTime(context);
			long timeDiff = System.currentTimeMillis() - installedDate;

			Bundle params = new Bundle();
			// Same days-since-install computation as ADMOB_INTERSTITIAL_OPENED, reported for this
			// event.
			params.putInt(Param.INT_INSTALLED_DATE, (int) (timeDiff/(1000 * 60 * 60 * 24)));
			FirebaseAnalytics.getInstance(context).logEvent(Event.ADMOB_INTERSTITIAL_LEFT, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void FACEBOOK_INTERSTITIAL_CLICK(Context context) {
		try {
			FirebaseAnalytics.getInstance(context).logEvent(Event.FACEBOOK_INTERSTITIAL_CLICK, null);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void FACEBOOK_INTERSTITIAL_FAIL_LOADED(Context context, int errorCode) {
		try {
			Bundle params = new Bundle();
			params.putInt(Param.INT_ERRORCODE, errorCode);
			FirebaseAnalytics.getInstance(context).logEvent(Event.FACEBOOK_INTERSTITIAL_FAIL_LOADED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void FACEBOOK_INTERSTITIAL_OPENED(Context context) {
		try {
			long installedDate = SecurePref.getInstalledTime(context);
			long timeDiff = System.currentTimeMillis() - installedDate;

			Bundle params = new Bundle();
			// Same truncated whole-day count as the AdMob interstitial helpers.
			params.putInt(Param.INT_INSTALLED_DATE, (int) (timeDiff/(1000 * 60 * 60 * 24)));
			FirebaseAnalytics.getInstance(context).logEvent(Event.FACEBOOK_INTERSTITIAL_OPENED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void FACEBOOK_INTERSTITIAL_NOT_LOADED(Context context) {
		try {
			Bundle params = new Bundle();
			// Reports only the default locale's country, as AD_INTERSTITIAL_NOT_LOADED does.
			params.putString(Param.STRING_COUNTRY, Locale.getDefault().getCountry());
			FirebaseAnalytics.getInstance(context).logEvent(Event.FACEBOOK_INTERSTITIAL_NOT_LOADED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

	public static void FACEBOOK_INTERSTITIAL_DISMISSED(Context context) {
		try {
			long installedDate = SecurePref.getInstalledTime(context);
			long timeDiff = System.currentTimeMillis() - installedDate;

			Bundle params = new Bundle();
			// Same days-since-install value as the other interstitial helpers.
			params.putInt(Param.INT_INSTALLED_DATE, (int) (timeDiff/(1000 * 60 * 60 * 24)));
			FirebaseAnalytics.getInstance(context).logEvent(Event.FACEBOOK_INTERSTITIAL_DISMISSED, params);
		} catch (Exception e) {
			// ignore any error
		}
	}

}
