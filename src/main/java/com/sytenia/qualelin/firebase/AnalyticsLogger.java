/*
 * Static helpers that send named analytics events through FirebaseAnalytics; each builds an
 * optional Bundle of parameters from its arguments and logs one event. Every method wraps its work
 * in a try block that catches any Exception and drops it. A missing argument such as a null
 * Language, or a failure inside the analytics library, therefore ends the call quietly and never
 * reaches the caller. Several methods join two language ids with a double dash into one string
 * parameter. The two OCR methods instead join upper-cased language codes with single dashes and
 * pick the event name from the caller's purchase state. No state is kept between calls.
 */
package com.sytenia.qualelin.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorraria.language.Language;
import com.lorraria.language.LanguageCode;
import com.sytenia.qualelin.config.PrefsStore;
import com.sytenia.qualelin.purchase.PurchaseType;
import com.sytenia.qualelin.purchase.PurchasedItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public final class AnalyticsLogger
{
    public static void logAdmobInterstitialClick(Context context)
    {
        try
        {
            // A null Bundle logs the event with no parameters at all.
            FirebaseAnalytics.getInstance(context).logEvent("m_admob_interstitial_click", null);
        }
        catch (Exception error)
        {
        }
    }

    public static void logAdmobInterstitialOpened(Context context)
    {
        try
        {
            // Whole days since install: the millisecond difference divided by 86,400,000
            // (milliseconds per day), truncated toward zero and cast to int. For example, an
            // install 200,000,000 ms ago gives 2, and an open on the first day gives 0. A stored
            // install time later than the current clock gives a negative count.
            long installedTime = PrefsStore.getInstalledTime(context);
            long currentTime = System.currentTimeMillis();
            int dt = (int)((currentTime - installedTime) / 86400000L);

            String n = "installed_date";
            Bundle param = new Bundle();
            param.putInt(n, dt);

            FirebaseAnalytics.getInstance(context).logEvent("m_admob_interstitial_opened", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logAdBlockWarning(Context context, Language srcLang, Language destLang, long second)
    {
        try
        {
            // Builds "<source id>--<dest id>" from the id fields. If either Language or its id is
            // null, the NullPointerException is caught below and no event is sent.
            String n = "langs";
            StringBuilder sb = new StringBuilder();
            sb.append(srcLang.id.toString());
            sb.append("--");
            sb.append(destLang.id.toString());

            Bundle param = new Bundle();
            param.putString(n, sb.toString());
            // The caller's second value is sent as a long beside the language pair, under its own
            // key.
            param.putLong("second", second);

            FirebaseAnalytics.getInstance(context).logEvent("m_ad_block_warning", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logAdInterstitialNotLoaded(Context context)
    {
        try
        {
            String n = "country";

            Bundle param = new Bundle();
            // Region code of the default locale, read at call time, so it follows the device
            // setting and not the language pair used elsewhere.
            param.putString(n, Locale.getDefault().getCountry());

            FirebaseAnalytics.getInstance(context).logEvent("m_ad_interstitial_not_loaded", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logCaptureForbidden(Context context)
    {
        try
        {
            Bundle param = new Bundle();
            FirebaseAnalytics.getInstance(context).logEvent("m_capture_forbidden", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logGotoExTranslator(Context context, Language srcLang, Language destLang)
    {
        try
        {
            String n = "langs";
            StringBuilder sb = new StringBuilder();
            sb.append(srcLang.id.toString());
            sb.append("--");
            sb.append(destLang.id.toString());

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            FirebaseAnalytics.getInstance(context).logEvent("m_goto_ex_translator", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logSafetyChecked(Context context, String desc)
    {
        try
        {
            String n = "type";

            Bundle param = new Bundle();
            // desc is sent unchanged under the key "type"; no length or null check is applied
            // here.
            param.putString(n, desc);

            FirebaseAnalytics.getInstance(context).logEvent("m_on_safety_checked", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logSecuredAsset(
            Context context, boolean success, int assetCount, long lastModified, String  errorMsg, boolean isDownloaded)
    {
        try
        {
            // Packs the arguments into one string: the count, a space, "D" if downloaded else "R",
            // "S" on success else "F", a space, then lastModified. For example, 3 assets,
            // downloaded, successful, with lastModified 1000 gives "3 DS 1000".
            String desc = String.valueOf(assetCount) + " " +
                    (isDownloaded ? "D" : "R") +
                    (success ? "S" : "F") + " " + String.valueOf(lastModified);

            // The message is appended after a space only when it is non-null, e.g. "3 RF 1000
            // timeout" for a failed, not downloaded run.
            if (errorMsg != null)
                desc += " " + errorMsg;

            String n = "type";

            Bundle param = new Bundle();
            param.putString(n, desc);

            FirebaseAnalytics.getInstance(context).logEvent("m_on_secured_asset", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logPlayTts(Context context)
    {
        try
        {
            Bundle param = null;
            FirebaseAnalytics.getInstance(context).logEvent("m_play_tts", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logProvisioningFailed(Context context, String token)
    {
        try
        {
            String n = "order_id";

            Bundle param = new Bundle();
            // The token argument is sent under the order_id key.
            param.putString(n, token);

            FirebaseAnalytics.getInstance(context).logEvent("m_provisioning_failed", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logPurchase(Context context, String orderId, LanguageCode languageCode)
    {
        try
        {
            String n = "type";

            // Joins the default-locale country, the language code's string form and the order id
            // with double dashes into one "type" value.
            StringBuilder sb = new StringBuilder();
            sb.append(Locale.getDefault().getCountry());
            sb.append("--");
            sb.append(languageCode.toString());
            sb.append("--");
            sb.append(orderId);

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            FirebaseAnalytics.getInstance(context).logEvent("m_purchase", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logPurchaseForgery(Context context)
    {
        try
        {
            Bundle param = null;
            FirebaseAnalytics.getInstance(context).logEvent("m_purchase_forgery", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logReqOcrAndroid(Context context, @Nullable PurchasedItem purchasedItem, Language srcLang, Language destLang)
    {
        try
        {
            // A purchase counts only when an item is present and reports itself valid; a null or
            // invalid item logs the plain m_req_ocr_android event.
            boolean isPurchased = purchasedItem != null && purchasedItem.isValid();

            String n = "langs";
            StringBuilder sb = new StringBuilder();

            // Uses the code field, upper-cased with Locale.ROOT so the result does not shift with
            // the device locale. The parts are joined by single dashes with a fixed suffix, e.g.
            // codes "en" and "ko" give "EN-KO-14101".
            sb.append(srcLang.code.toUpperCase(Locale.ROOT));
            sb.append("-");
            sb.append(destLang.code.toUpperCase(Locale.ROOT));
            sb.append("-");
            sb.append("14101");

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            if (isPurchased)
            {
                // The event suffix follows the purchase type: NUMBER items log the _n variant, and
                // every other type logs the _p variant.
                if (purchasedItem.getPurchaseType() == PurchaseType.NUMBER)
                    FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_android_n", param);
                else
                    FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_android_p", param);
            }
            else
            {
                FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_android", param);
            }
        }
        catch (Exception error)
        {
        }
    }

    public static void logReqOcrCloud(Context context, @Nullable PurchasedItem purchasedItem, Language srcLang, Language destLang)
    {
        try
        {
            // Same validity rule as logReqOcrAndroid: a null or invalid item falls through to the
            // plain m_req_ocr_cloud event.
            boolean isPurchased = purchasedItem != null && purchasedItem.isValid();

            String n = "langs";
            StringBuilder sb = new StringBuilder();

            sb.append(srcLang.code.toUpperCase(Locale.ROOT));
            sb.append("-");
            sb.append(destLang.code.toUpperCase(Locale.ROOT));
            sb.append("-");
            sb.append("14101");

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            if (isPurchased)
            {
                if (purchasedItem.getPurchaseType() == PurchaseType.NUMBER)
                {
                    // The trial sku is checked only among NUMBER items, so it gets its own _t
                    // event there. A trial sku on another purchase type still logs _p.
                    if ("remove_ad_type_trial".equals(purchasedItem.getSku()))
                        FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_cloud_t", param);
                    else
                        FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_cloud_n", param);
                }
                else
                    FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_cloud_p", param);
            }
            else
            {
                FirebaseAnalytics.getInstance(context).logEvent("m_req_ocr_cloud", param);
            }
        }
        catch (Exception error)
        {
        }
    }

    public static void logReqTranslate(Context context, String engine)
    {
        try
        {
            String n = "trans_engine";

            Bundle param = new Bundle();
            // engine is passed through as trans_engine with no checking.
            param.putString(n, engine);

            FirebaseAnalytics.getInstance(context).logEvent("m_req_translate", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logResultTranslate(Context context, Language srcLang, Language destLang)
    {
        try
        {

            String n = "langs";
            StringBuilder sb = new StringBuilder();
            sb.append(srcLang.id.toString());
            sb.append("--");
            sb.append(destLang.id.toString());

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            FirebaseAnalytics.getInstance(context).logEvent("m_result_translate", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logSetSourceLang(Context context, Language srcLang, Language destLang)
    {
        try
        {

            // This method and logSetTargetLang use the singular key "lang", while the other
            // language-pair events use "langs".
            String n = "lang";

            StringBuilder sb = new StringBuilder();

            sb.append(srcLang.id.toString());
            sb.append("--");
            sb.append(destLang.id.toString());

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            FirebaseAnalytics.getInstance(context).logEvent("m_set_source_lang", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logSetTargetLang(Context context, Language srcLang, Language destLang)
    {
        try
        {
            String n = "lang";

            StringBuilder sb = new StringBuilder();

            sb.append(srcLang.id.toString());
            sb.append("--");
            sb.append(destLang.id.toString());

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            FirebaseAnalytics.getInstance(context).logEvent("m_set_target_lang", param);
        }
        catch (Exception error)
        {
        }
    }

    public static void logSwapLangs(Context context, Language srcLang, Language destLang)
    {
        try
        {
            // The pair is written destination first, the reverse of the argument order, e.g.
            // source A and destination B give "B--A".
            String n = "langs";
            StringBuilder sb = new StringBuilder();
            sb.append(destLang.id.toString());
            sb.append("--");
            sb.append(srcLang.id.toString());

            Bundle param = new Bundle();
            param.putString(n, sb.toString());

            FirebaseAnalytics.getInstance(context).logEvent("m_swap_langs", param);
        }
        catch (Exception error)
        {
        }
    }
}
