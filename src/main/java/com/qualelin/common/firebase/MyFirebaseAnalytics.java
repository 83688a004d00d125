/*
 * Logs app analytics events to Firebase Analytics through static fire-and-forget helpers, one per
 * event name in Event. Each helper runs its work on a new thread. There it copies its arguments
 * into a Bundle keyed by Param constants, gets the FirebaseAnalytics instance for the given
 * context, and calls logEvent. The caller never waits, and any exception thrown on that thread,
 * including one from a null argument, is caught and dropped. Language pairs are written as two ids
 * joined by "--", install age as whole days, and several events add C.COUNTRY_CODE. No state is
 * kept between calls, and separate calls may reach logEvent in either order because each runs on
 * its own thread.
 */
package com.qualelin.common.firebase;

import android.content.Context;
import android.os.Bundle;

import com.qualelin.common.c.C;
import com.qualelin.common.data.SecureData;
import com.qualelin.common.purchase.PurchaseItem;
import com.qualelin.common.purchase.PurchaseType;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageId;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Every member is static, so callers use the helpers without creating an instance; final prevents
 * subclassing.
 */
public final class MyFirebaseAnalytics {

    /**
     * Event names passed to logEvent. Each constant has a helper method of the same name below,
     * except the _P, _N and _T OCR variants, which only REQUEST_OCR_ANDROID and REQUEST_OCR_CLOUD
     * choose between.
     */
    public static class Event {
        public static final String FACEBOOK_INTERSTITIAL_OPENED = "m_fb_interstitial_opened";
        public static final String FACEBOOK_INTERSTITIAL_CLICK = "m_fb_interstitial_click";
        public static final String FACEBOOK_INTERSTITIAL_DISMISSED = "m_fb_interstitial_dismissed";
        public static final String FACEBOOK_INTERSTITIAL_FAIL_LOADED = "m_fb_interstitial_fail_loaded";
        public static final String FACEBOOK_INTERSTITIAL_NOT_LOADED = "m_fb_interstitial_not_loaded";
        public static final String ADMOB_INTERSTITIAL_OPENED = "m_admob_interstitial_opened";
        public static final String ADMOB_INTERSTITIAL_CLICK = "m_admob_interstitial_click";
        public static final String ADMOB_INTERSTITIAL_LEFT = "m_admob_interstitial_left";
        public static final String ADMOB_INTERSTITIAL_FAIL_LOADED = "m_admob_interstitial_fail_loaded";
        public static final String AD_INTERSTITIAL_NOT_LOADED = "m_ad_interstitial_not_loaded";

        public static final String SET_SOURCE_LANG = "m_set_source_lang";
        public static final String SET_TARGET_LANG = "m_set_target_lang";
        public static final String SWAP_LANGS = "m_swap_langs";
        public static final String REQUEST_TRNASLATE = "m_req_translate";
        public static final String RESULT_TRNASLATE = "m_result_translate";
        public static final String PLAY_TTS = "m_play_tts";
        public static final String REQUEST_OCR_ANDROID = "m_req_ocr_android";
        public static final String REQUEST_OCR_CLOUD = "m_req_ocr_cloud";
        public static final String CAPTURE_FORBIDDEN_APP = "m_capture_forbidden";
        public static final String AD_BLOCK_WARNING = "m_ad_block_warning";


        public static final String AD_REWARD = "m_ad_reward";
        public static final String AD_REWARD_ALLOWED = "m_ad_reward_allowed";
        public static final String AD_REWARD_REJECTED = "m_ad_reward_rejected";
        public static final String AD_EMPTY_REWARD = "m_ad_empty_reward";

        public static final String GOTO_EX_TRANSLATOR = "m_goto_ex_translator";
        public static final String ON_SAFETYNET_FAILURE = "m_on_safetynet_failure";
        public static final String ON_ROOTBEER_FAILURE = "m_on_rootbeer_failure";
        public static final String ON_INSTALLER_CHECK_FAILURE = "m_on_installer_check_failure";
        public static final String PURCHASE = "m_purchase";


        /**
         * Logged by REQUEST_OCR_CLOUD instead of plain REQUEST_OCR_CLOUD when the purchase item is
         * available. P is for a non-NUMBER type, N for NUMBER, and T for the NUMBER item with the
         * trial SKU.
         */
        public static final String REQUEST_OCR_CLOUD_P = "m_req_ocr_cloud_p";
        public static final String REQUEST_OCR_CLOUD_N = "m_req_ocr_cloud_n";

        public static final String REQUEST_OCR_CLOUD_T = "m_req_ocr_cloud_t";

        /**
         * Logged by REQUEST_OCR_ANDROID in place of its plain event when the purchase item is
         * available. N is for PurchaseType.NUMBER and P for any other type.
         */
        public static final String REQUEST_OCR_ANDROID_P = "m_req_ocr_android_p";
        public static final String REQUEST_OCR_ANDROID_N = "m_req_ocr_android_n";

        /**
         * Protected, so only subclasses or same-package code can create instances; the constants
         * are read statically.
         */
        protected Event() {

        }
    }

    /**
     * Bundle keys used by the helpers. The STRING_, INT_ or LONG_ prefix tells which Bundle put
     * method writes the key.
     */
    public static class Param {
        /**
         * Shares the key "type" with INT_TYPE. ON_SAFETYNET_FAILURE and PURCHASE store a String
         * under it, while ON_ROOTBEER_FAILURE stores an int, so the value's type depends on the
         * event.
         */
        public static final String STRING_TYPE = "type";
        public static final String STRING_LANGUAGE = "lang";
        public static final String STRING_LANGUAGES = "langs";
        public static final String STRING_TRANS_ENGINE = "trans_engine";
        public static final String STRING_PACKAGE_NAME = "package_name";
        public static final String STRING_SKU = "sku";
        public static final String STRING_COUNTRY = "country";


        public static final String INT_TYPE = "type";
        /**
         * Holds a whole number of days since install, not a date. It is computed in the OPENED,
         * DISMISSED and LEFT helpers.
         */
        public static final String INT_INSTALLED_DATE = "installed_date";
        public static final String INT_ERRORCODE = "error_code";

        /**
         * Written with putLong by AD_BLOCK_WARNING, using the caller's value as given.
         */
        public static final String LONG_SECOND = "second";



        protected Param() {

        }
    }

    /**
     * Logs the event with the install age in days as its only parameter. The method returns at
     * once, because the work runs on a newly started thread.
     */
    public static void FACEBOOK_INTERSTITIAL_OPENED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Catches every Exception, so a failing SecureData read or Firebase call only ends
                // this thread and the event is skipped.
                try {
                    // Treated as epoch milliseconds, since it is subtracted from
                    // System.currentTimeMillis().
                    long installed_date = SecureData.getInstalledTime(context);
                    long diff = System.currentTimeMillis() - installed_date;
                    Bundle bundle = new Bundle();
                    // Integer division by 86,400,000 ms per day truncates partial days. An age of
                    // 36 hours (129,600,000 ms) gives 1, and an age under 24 hours gives 0. The
                    // divisor fits in int, and the quotient is cast to int.
                    bundle.putInt(Param.INT_INSTALLED_DATE, (int)(diff / (1000*60*60*24)));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.FACEBOOK_INTERSTITIAL_OPENED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Passes a null Bundle, so the event carries no parameters.
     */
    public static void FACEBOOK_INTERSTITIAL_CLICK(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.FACEBOOK_INTERSTITIAL_CLICK, null);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Sends the same install-age parameter as FACEBOOK_INTERSTITIAL_OPENED under a different event
     * name.
     */
    public static void FACEBOOK_INTERSTITIAL_DISMISSED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same days computation as FACEBOOK_INTERSTITIAL_OPENED: truncating division
                    // by 86,400,000 ms.
                    long installed_date = SecureData.getInstalledTime(context);
                    long diff = System.currentTimeMillis() - installed_date;
                    Bundle bundle = new Bundle();
                    bundle.putInt(Param.INT_INSTALLED_DATE, (int)(diff / (1000*60*60*24)));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.FACEBOOK_INTERSTITIAL_DISMISSED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Stores error_code unchanged under error_code; the method does not interpret it.
     */
    public static void FACEBOOK_INTERSTITIAL_FAIL_LOADED(final Context context, final int error_code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Param.INT_ERRORCODE, error_code);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.FACEBOOK_INTERSTITIAL_FAIL_LOADED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Tags the event with C.COUNTRY_CODE, read when the thread runs rather than when this method
     * is called.
     */
    public static void FACEBOOK_INTERSTITIAL_NOT_LOADED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_COUNTRY, C.COUNTRY_CODE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.FACEBOOK_INTERSTITIAL_NOT_LOADED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }


    /**
     * Same install-age payload as FACEBOOK_INTERSTITIAL_OPENED.
     */
    public static void ADMOB_INTERSTITIAL_OPENED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long installed_date = SecureData.getInstalledTime(context);
                    long diff = System.currentTimeMillis() - installed_date;
                    Bundle bundle = new Bundle();
                    bundle.putInt(Param.INT_INSTALLED_DATE, (int)(diff / (1000*60*60*24)));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ADMOB_INTERSTITIAL_OPENED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Passes a null Bundle, so there are no parameters.
     */
    public static void ADMOB_INTERSTITIAL_CLICK(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ADMOB_INTERSTITIAL_CLICK, null);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Same install-age payload as the OPENED helpers.
     */
    public static void ADMOB_INTERSTITIAL_LEFT(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long installed_date = SecureData.getInstalledTime(context);
                    long diff = System.currentTimeMillis() - installed_date;
                    Bundle bundle = new Bundle();
                    bundle.putInt(Param.INT_INSTALLED_DATE, (int)(diff / (1000*60*60*24)));

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ADMOB_INTERSTITIAL_LEFT, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Stores the caller's error_code as given, like FACEBOOK_INTERSTITIAL_FAIL_LOADED.
     */
    public static void ADMOB_INTERSTITIAL_FAIL_LOADED(final Context context, final int error_code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Param.INT_ERRORCODE, error_code);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ADMOB_INTERSTITIAL_FAIL_LOADED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }


    /**
     * Sends the same country payload as FACEBOOK_INTERSTITIAL_NOT_LOADED under a different event
     * name.
     */
    public static void AD_INTERSTITIAL_NOT_LOADED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_COUNTRY, C.COUNTRY_CODE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.AD_INTERSTITIAL_NOT_LOADED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Records the newly chosen language first and the other side's language second. Ids that print
     * as A and B give "A--B" under the key lang.
     */
    public static void SET_SOURCE_LANG(final Context context, final Language lang, final Language opposite_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    // A null lang, opposite_lang or id throws NullPointerException here. The catch
                    // below swallows it, so nothing is logged.
                    bundle.putString(Param.STRING_LANGUAGE, lang.id.toString() + "--" + opposite_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.SET_SOURCE_LANG, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Uses the same format as SET_SOURCE_LANG: the chosen language first, then the opposite one,
     * under the key lang.
     */
    public static void SET_TARGET_LANG(final Context context, final Language lang, final Language opposite_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGE, lang.id.toString() + "--" + opposite_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.SET_TARGET_LANG, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Writes target first and source second under langs, the reverse of RESULT_TRNASLATE's
     * source--target order for the same two arguments.
     */
    public static void SWAP_LANGS(final Context context, final Language source_lang, final Language target_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGES, target_lang.id.toString() + "--" + source_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.SWAP_LANGS, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Stores type under trans_engine, not under the Param "type" key.
     */
    public static void REQUEST_TRNASLATE(final Context context, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_TRANS_ENGINE, type);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.REQUEST_TRNASLATE, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Writes source--target under langs, the order most language-pair events here use.
     */
    public static void RESULT_TRNASLATE(final Context context, final Language source_lang, final Language target_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGES, source_lang.id.toString() + "--" + target_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.RESULT_TRNASLATE, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Passes a null Bundle; the event name alone is recorded.
     */
    public static void PLAY_TTS(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.PLAY_TTS, null);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Picks one of three event names from the purchase state. All three carry the same
     * source--target langs parameter.
     */
    public static void REQUEST_OCR_ANDROID(final Context context, final PurchaseItem purchaseItem, final Language source_lang, final Language target_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null purchaseItem counts as not purchased. This keeps the getType call
                    // below from running on null.
                    boolean purchased = (purchaseItem != null && purchaseItem.isAvailable());
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGES, source_lang.id.toString() + "--" + target_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    // An available NUMBER item logs REQUEST_OCR_ANDROID_N. An available item of
                    // any other type logs REQUEST_OCR_ANDROID_P. A null or unavailable item logs
                    // plain REQUEST_OCR_ANDROID.
                    if (purchased) {
                        if (purchaseItem.getType() == PurchaseType.NUMBER) {
                            firebaseAnalytics.logEvent(Event.REQUEST_OCR_ANDROID_N, bundle);
                        } else {
                            firebaseAnalytics.logEvent(Event.REQUEST_OCR_ANDROID_P, bundle);
                        }
                    } else {
                        firebaseAnalytics.logEvent(Event.REQUEST_OCR_ANDROID, bundle);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Works like REQUEST_OCR_ANDROID, with a fourth outcome for one trial SKU.
     */
    public static void REQUEST_OCR_CLOUD(final Context context, final PurchaseItem purchaseItem, final Language source_lang, final Language target_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean purchased = (purchaseItem != null && purchaseItem.isAvailable());
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGES, source_lang.id.toString() + "--" + target_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    if (purchased) {
                        if (purchaseItem.getType() == PurchaseType.NUMBER) {
                            // Only a NUMBER item whose SKU equals "remove_ad_type_trial" gets _T.
                            // Because equals is called on the literal, a null SKU falls through to
                            // _N instead of throwing.
                            if( "remove_ad_type_trial".equals(purchaseItem.getSKU()) ) {
                                firebaseAnalytics.logEvent(Event.REQUEST_OCR_CLOUD_T, bundle);
                            } else {
                                firebaseAnalytics.logEvent(Event.REQUEST_OCR_CLOUD_N, bundle);
                            }
                        } else {
                            // Any available item whose type is not NUMBER ends here, whatever its
                            // SKU.
                            firebaseAnalytics.logEvent(Event.REQUEST_OCR_CLOUD_P, bundle);
                        }
                    } else {
                        firebaseAnalytics.logEvent(Event.REQUEST_OCR_CLOUD, bundle);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }





    /**
     * Sends an empty Bundle rather than null; either way the event has no parameters.
     */
    public static void CAPTURE_FORBIDDEN_APP(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.CAPTURE_FORBIDDEN_APP, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Sends the language pair as source--target, plus the caller's second value under second.
     */
    public static void AD_BLOCK_WARNING(final Context context, final Language source_lang, final Language target_lang, final long second) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGES, source_lang.id.toString() + "--" + target_lang.id.toString());
                    bundle.putLong(Param.LONG_SECOND, second);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.AD_BLOCK_WARNING, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * AD_REWARD and the three helpers after it differ only in event name; each tags the event with
     * C.COUNTRY_CODE.
     */
    public static void AD_REWARD(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_COUNTRY, C.COUNTRY_CODE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.AD_REWARD, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public static void AD_REWARD_ALLOWED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_COUNTRY, C.COUNTRY_CODE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.AD_REWARD_ALLOWED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public static void AD_REWARD_REJECTED(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_COUNTRY, C.COUNTRY_CODE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.AD_REWARD_REJECTED, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    public static void AD_EMPTY_REWARD(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_COUNTRY, C.COUNTRY_CODE);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.AD_EMPTY_REWARD, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Sends the pair as source--target under langs.
     */
    public static void GOTO_EX_TRANSLATOR(final Context context, final Language source_lang, final Language target_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_LANGUAGES, source_lang.id.toString() + "--" + target_lang.id.toString());

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.GOTO_EX_TRANSLATOR, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Puts the caller's string under "type". A null type is stored as given, without a check.
     */
    public static void ON_SAFETYNET_FAILURE(final Context context, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(Param.STRING_TYPE, type);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ON_SAFETYNET_FAILURE, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Puts an int under the same "type" key that ON_SAFETYNET_FAILURE fills with a string.
     */
    public static void ON_ROOTBEER_FAILURE(final Context context, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Param.INT_TYPE, type);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ON_ROOTBEER_FAILURE, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Passes a null Bundle, so there are no parameters.
     */
    public static void ON_INSTALLER_CHECK_FAILURE(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.ON_INSTALLER_CHECK_FAILURE, null);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Packs three values into the single type parameter as country--language--sku. Values X, Y and
     * Z give "X--Y--Z".
     */
    public static void PURCHASE(final Context context, final String sku, final LanguageId source_lang) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    // A null sku is written as "null" by string concatenation. A null source_lang
                    // throws here, and the event is dropped.
                    bundle.putString(Param.STRING_TYPE, C.COUNTRY_CODE+"--"+source_lang.toString()+"--"+sku);

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent(Event.PURCHASE, bundle);
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
