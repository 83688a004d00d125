/*
 * Loads a language table from the R.xml.language resource into a static map keyed by LanguageId,
 * and answers lookups of names, codes and support lists for each TranslationEngine. init must run
 * first: it creates the single instance, whose constructor fills the static map and builds one
 * manager per engine, and then it initialises LanguageCodes with the purchased languages. The
 * static getters read the map directly, while translate and release go through the instance's
 * managers. Each per-engine choice follows one pattern: BING, YANDEX, BAIDU and PAPAGO are matched
 * explicitly, and any other engine, GOOGLE included, falls to the Google branch.
 */
package com.qualelin.common.translation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualelin.common.R;
import com.qualelin.common.data.RI;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.qualelin.common.translation.lang.Language;
import com.qualelin.common.translation.lang.LanguageCodes;
import com.qualelin.common.translation.lang.LanguageId;
import com.qualelin.common.translation.lang.LanguageIdArray;
import com.qualelin.common.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class LanguageManager {

    /**
     * Built when the class is first loaded, so the thread it records is whichever thread triggered
     * that load.
     */
    private static LogTag TAG = new LogTag(LanguageManager.class.getName(), LanguageManager.class.getSimpleName(), Thread.currentThread());

    /**
     * One row of the language table, built in loadFromXml from an item element; the two flags are
     * computed from LanguageCodes lists, not read from the XML.
     */
    private static class LanguageItem {
        LanguageId languageId;

        boolean isNonSpacingLanguage;
        boolean useCloudVisionEngine;
        String localizedName;
        /**
         * Stays 0 when the XML gives no usable string_id; getName and getLocaleName treat 0 as "no
         * name" and return null.
         */
        int stringId = 0;

        @Override
        public String toString() {
            return "LanguageItem{" +
                    "languageId=" + languageId +
                    ", isNonSpacingLanguage=" + isNonSpacingLanguage +
                    ", useCloudVisionEngine=" + useCloudVisionEngine +
                    ", localizedName='" + localizedName + '\'' +
                    ", stringId=" + stringId +
                    '}';
        }
    }

    /**
     * Shared table, null until the constructor has run; every static lookup that reads it depends
     * on init having been called.
     */
    private static LanguageHashMap langIdItemMap;

    private static class LanguageHashMap extends HashMap<LanguageId, LanguageItem> {}

    /**
     * Created once by init; translate and release dereference it, so they need init to have run.
     */
    private static LanguageManager instance = null;

    private BingManager bingManager;
    private YandexManager yandexManager;
    private BaiduManager baiduManager;
    private PapagoManager papagoManager;
    private GoogleManager googleManager;

    /**
     * A parse failure is only printed, which leaves langIdItemMap as it was (null on the first
     * call); the engine managers are built either way.
     */
    private LanguageManager(Context context) {
        try {
            langIdItemMap = loadFromXml(context);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        googleManager = new GoogleManager(context);
        bingManager = new BingManager(context);
        yandexManager = new YandexManager(context);
        baiduManager = new BaiduManager(context);
        papagoManager = new PapagoManager(context);
    }

    /**
     * Debug aid that logs each loaded entry with its resolved resource string and engine code,
     * then names every LanguageId other than UNDEFINED that the given map lacks.
     */
    private static void dumpLanguageTable(Context context, TranslationEngine translationEngine, HashMap<LanguageId, LanguageItem> langIdItemMap) {
        if (langIdItemMap == null) {
            Log.e(TAG, "dumpLanguageTable : table is null");
            return;
        }

        // the entries come from the loaded table, the undefined check below uses the given one
        Set<Map.Entry<LanguageId, LanguageItem>> langIdItemMapEntrySet = LanguageManager.langIdItemMap.entrySet();

        Log.d(TAG, "dumpLanguageTable : total count = " + langIdItemMapEntrySet.size());

        for (Map.Entry<LanguageId, LanguageItem> entry : langIdItemMapEntrySet) {
            LanguageItem temp = entry.getValue();

            Log.d(TAG, " dumpLanguageTable : " + temp.languageId + ", " + temp.localizedName + ", " + temp.stringId + ", "
                    + context.getString(temp.stringId) + ", " + getLanguageCode(translationEngine, temp.languageId));
        }


        for (LanguageId languageId : LanguageId.values()) {
            if (langIdItemMap.get(languageId) == null && languageId != LanguageId.UNDEFINED) {
                Log.d(TAG, "dumpLanguageTable : Not defined language in language.xml - " + languageId.name() + ", " + getLanguageCode(translationEngine, languageId));
            }
        }
    }

    public static Language getEnglishLanguage(Context context, TranslationEngine translationEngine) {
        return getLanguage(context, translationEngine, LanguageId.ENGLISH);
    }

    /**
     * Returns the enum constant's name rather than a string from the XML, e.g. "ENGLISH" for
     * LanguageId.ENGLISH; it is null when the language has no table entry, which in turn makes
     * getLanguage return null.
     */
    public static String getEnglishName(LanguageId languageId) {
        LanguageItem langItem = langIdItemMap.get(languageId);
        return langItem == null ? null : langItem.languageId.name();
    }

    public static String getGoogleOCRLanguageCode(LanguageId languageId) {
        return LanguageCodes.getGoogleOCRLanguageCode(languageId);
    }

    /**
     * Builds a Language only when the engine maps the id to a code and the table entry has both a
     * resource string and a localized name; any missing piece yields null rather than a partial
     * object. The non-spacing flag is taken from LanguageCodes, not from the stored item.
     */
    public static Language getLanguage(Context context, TranslationEngine translationEngine, LanguageId languageId) {
        String langCode = getLanguageCode(translationEngine, languageId);
        String langName = getName(context, languageId);
        String engLangName = getEnglishName(languageId);
        String locName = getLocalizedName(languageId);
        boolean isNonSpacingLang = isNonSpacingLanguage(languageId);
        return (langCode != null && langName != null && engLangName != null && locName != null) ? new Language(languageId, langCode, langName, engLangName, locName, isNonSpacingLang) : null;
    }

    /**
     * Reverse path: the engine maps the code back to an id, and the caller's code is stored as
     * given instead of being re-derived from the id.
     */
    public static Language getLanguage(Context context, TranslationEngine translationEngine, String translationLanguageCode) {
        LanguageId languageId = getLanguageIdByCode(translationEngine, translationLanguageCode);
        if (languageId == null) {
            return null;
        }

        String langName = getName(context, languageId);
        String engLangName = getEnglishName(languageId);
        String locName = getLocalizedName(languageId);
        boolean isNonSpacingLang = isNonSpacingLanguage(languageId);
        if (translationLanguageCode != null && langName != null && engLangName != null && locName != null) {
            return new Language(languageId, translationLanguageCode, langName, engLangName, locName, isNonSpacingLang);
        }
        return null;
    }

    public static String getLanguageCode(TranslationEngine translationEngine, LanguageId languageId) {
        if (translationEngine == TranslationEngine.BING) {
            return LanguageCodes.getBingTranslationLanguageCode(languageId);
        } else if (translationEngine == TranslationEngine.YANDEX) {
            return LanguageCodes.getYandexTranslationLanguageCode(languageId);
        } else if (translationEngine == TranslationEngine.BAIDU) {
            return LanguageCodes.getBaiduTranslationLanguageCode(languageId);
        } else if (translationEngine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getPapagoTranslationLanguageCode(languageId);
        } else {
            return LanguageCodes.getGoogleTranslationLanguageCode(languageId);
        }
    }

    /**
     * Inverse of getLanguageCode for the same engine; null when that engine's table does not know
     * the code.
     */
    @Nullable
    public static LanguageId getLanguageIdByCode(TranslationEngine translationEngine, String languageCode) {
        if (translationEngine == TranslationEngine.BING) {
            return LanguageCodes.getBingTranslationLanguageIdByCode(languageCode);
        } else if (translationEngine == TranslationEngine.YANDEX) {
            return LanguageCodes.getYandexTranslationLanguageIdByCode(languageCode);
        } else if (translationEngine == TranslationEngine.BAIDU) {
            return LanguageCodes.getBaiduTranslationLanguageIdByCode(languageCode);
        } else if (translationEngine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getPapagoTranslationLanguageIdByCode(languageCode);
        } else {
            return LanguageCodes.getGoogleTranslationLanguageIdByCode(languageCode);
        }
    }

    /**
     * Linear scan with a case-insensitive compare, so "Deutsch" and "DEUTSCH" find the same entry;
     * if two entries share a localized name, which one is returned depends on HashMap iteration
     * order.
     */
    public static LanguageId getLanguageIdByLocalizedName(String localizedName) {
        if (localizedName == null) {
            Log.e(TAG, "getLanguageIdByLocalizedName : null parameter");
            return null;
        }

        for (Map.Entry<LanguageId, LanguageItem> entry : langIdItemMap.entrySet()) {
            LanguageItem temp = entry.getValue();
            if (temp != null && localizedName.equalsIgnoreCase(temp.localizedName)) {
                return temp.languageId;
            }
        }

        return null;
    }

    /**
     * Passes the locale and resource id to StringUtil.getLocaleStringResource instead of using the
     * context's own locale; null when there is no entry or stringId is 0.
     */
    public static String getLocaleName(Context context, Locale locale, LanguageId languageId) {
        LanguageItem result = langIdItemMap.get(languageId);
        if (result != null && result.stringId != 0) {
            return StringUtil.getLocaleStringResource(locale, result.stringId, context);
        }
        return null;
    }

    /**
     * Returns the localized_name attribute exactly as written in the XML.
     */
    public static String getLocalizedName(LanguageId languageId) {
        LanguageItem langItem = langIdItemMap.get(languageId);
        if (langItem != null && langItem.localizedName != null) {
            return langItem.localizedName;
        }
        return null;
    }

    /**
     * Resolves the resource through the given context, so the result follows that context's
     * configuration; null when there is no entry or stringId is 0.
     */
    public static String getName(Context context, LanguageId languageId) {
        LanguageItem langItem = langIdItemMap.get(languageId);
        if (langItem != null) {
            if (langItem.stringId != 0) {
                return context.getString(langItem.stringId);
            }
        }
        return null;
    }

    public static LanguageIdArray getNonSpacingLanguages() {
        return LanguageCodes.getNonSpacingLanguages();
    }

    /**
     * The OCR list is always the Google one, whichever engine is used for translation.
     */
    public static LanguageIdArray getSupportedOCRLanguages() {
        return LanguageCodes.getSupportedOCRLanguagesGoogle();
    }

    public static LanguageIdArray getSupportedPurchaseLanguages() {
        return LanguageCodes.getSupportedPurchaseLanguages();
    }

    public static LanguageIdArray getSupportedSourceLanguages(TranslationEngine translationEngine) {
        if (translationEngine == TranslationEngine.BING) {
            return LanguageCodes.getSupportedSourceLanguagesBing();
        } else if (translationEngine == TranslationEngine.YANDEX) {
            return LanguageCodes.getSupportedSourceLanguagesYandex();
        } else if (translationEngine == TranslationEngine.BAIDU) {
            return LanguageCodes.getSupportedSourceLanguagesBaidu();
        } else if (translationEngine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getSupportedSourceLanguagesPapago();
        } else {
            return LanguageCodes.getSupportedSourceLanguagesGoogle();
        }
    }

    public static LanguageIdArray getSupportedTargetLanguages(TranslationEngine translationEngine) {
        if (translationEngine == TranslationEngine.BING) {
            return LanguageCodes.getSupportedTargetLanguagesBing();
        } else if (translationEngine == TranslationEngine.YANDEX) {
            return LanguageCodes.getSupportedTargetLanguagesYandex();
        } else if (translationEngine == TranslationEngine.BAIDU) {
            return LanguageCodes.getSupportedTargetLanguagesBaidu();
        } else if (translationEngine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getSupportedTargetLanguagesPapago();
        } else {
            return LanguageCodes.getSupportedTargetLanguagesGoogle();
        }
    }

    /**
     * Only the first call builds the instance and loads the table; later calls reuse it but still
     * run LanguageCodes.init again with the new purchase list.
     */
    public static void init(Context context, List<LanguageId> purchasedLanguageIds) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }

        LanguageCodes.init(purchasedLanguageIds);

        // With exactly one purchased language, that language, built with Google codes, becomes the
        // source language; getLanguage can return null here, and that null is passed on as well.
        if (purchasedLanguageIds != null && purchasedLanguageIds.size() == 1) {
            RI.setSourceLanguage(context, getLanguage(context, TranslationEngine.GOOGLE, purchasedLanguageIds.get(0)));
        }
    }

    /**
     * Identity comparison is valid because LanguageId is an enum; the answer comes from the
     * current LanguageCodes list, not from the table.
     */
    public static boolean isNonSpacingLanguage(LanguageId languageId) {
        for (LanguageId nonSpacingLanguage : LanguageCodes.getNonSpacingLanguages()) {
            if (nonSpacingLanguage == languageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fixed set of three right-to-left languages, independent of both the XML and LanguageCodes.
     */
    public static boolean isRTLLanguage(LanguageId languageId) {
        return (languageId == LanguageId.HEBREW) || (languageId == LanguageId.ARABIC) || (languageId == LanguageId.PERSIAN);
    }

    public static boolean isSupportedAsSource(TranslationEngine translationEngine, LanguageId languageId) {
        if (translationEngine == TranslationEngine.PAPAGO) {
            return isSupportedAsSourcePapago(languageId);
        } else if (translationEngine == TranslationEngine.YANDEX) {
            return isSupportedAsSourceYandex(languageId);
        } else if (translationEngine == TranslationEngine.BAIDU) {
            return isSupportedAsSourceBaidu(languageId);
        } else if (translationEngine == TranslationEngine.BING) {
            return isSupportedAsSourceBing(languageId);
        }
        return isSupportedAsSourceGoogle(languageId);
    }

    public static boolean isSupportedAsSourceBaidu(LanguageId languageId) {
        return LanguageCodes.getSupportedSourceLanguagesBaidu().contains(languageId);
    }

    public static boolean isSupportedAsSourceBing(LanguageId languageId) {
        return LanguageCodes.getSupportedSourceLanguagesBing().contains(languageId);
    }

    public static boolean isSupportedAsSourceGoogle(LanguageId languageId) {
        return LanguageCodes.getSupportedSourceLanguagesGoogle().contains(languageId);
    }

    public static boolean isSupportedAsSourcePapago(LanguageId languageId) {
        return LanguageCodes.getSupportedSourceLanguagesPapago().contains(languageId);
    }

    public static boolean isSupportedAsSourceYandex(LanguageId languageId) {
        return LanguageCodes.getSupportedSourceLanguagesYandex().contains(languageId);
    }

    /**
     * Walks pull events from the current one until END_DOCUMENT and turns each item start tag,
     * with attributes id, localized_name and string_id, into a LanguageItem. Ids that
     * LanguageId.getLanguageId does not recognise are dropped, and a later item with the same id
     * replaces the earlier one, because put overwrites.
     */
    private static LanguageHashMap loadFromXml(Context context) throws XmlPullParserException {
        final Resources r = context.getResources();
        context.getPackageName();

        LanguageHashMap langMap = new LanguageHashMap();
        XmlResourceParser parser = null;
        parser = r.getXml(R.xml.language);

        if (parser == null) {
            Log.e(TAG, "loadFromXml : Failed to load the XML");
            return null;
        }

        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            try {
                if ((parser.getEventType() == XmlResourceParser.START_TAG) && parser.getName().equalsIgnoreCase("item")) {
                    String id;
                    String name;
                    String stringId;

                    id = parser.getAttributeValue(null, "id");
                    name = parser.getAttributeValue(null, "localized_name");
                    stringId = parser.getAttributeValue(null, "string_id");

                    Log.e(TAG, "LanguageId.getLanguageId " + id);
                    LanguageId languageId = LanguageId.getLanguageId(id);

                    if (languageId != null) {
                        LanguageItem langItem = new LanguageItem();
                        langItem.languageId = languageId;
                        langItem.localizedName = name;
                        // Both flags are computed while the constructor runs, which inside init
                        // happens before LanguageCodes.init, so they reflect LanguageCodes as it
                        // stood at that moment.
                        langItem.isNonSpacingLanguage = isNonSpacingLanguage(languageId);
                        langItem.useCloudVisionEngine = useCloudVisionEngine(languageId);

                        // string_id is a resource reference of the form "@<number>"
                        if (stringId != null && stringId.startsWith("@")) {
                            // For example, "@123" becomes 123 and "@0" leaves stringId at 0; a
                            // non-numeric remainder makes parseInt throw NumberFormatException,
                            // which neither catch below handles.
                            int stringIdInt = Integer.parseInt(stringId.replace("@", ""));
                            if (stringIdInt != 0) {
                                langItem.stringId = stringIdInt;
                            }
                        }

                        langMap.put(languageId, langItem);
                    }
                }
                // Each loop pass handles exactly one event, and this call is what advances to the
                // next one.
                parser.next();
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
                // An I/O error stops parsing but still returns the entries gathered so far, so the
                // table can be partial.
                Log.e(TAG, "Failed to parse the language xml. e=" + e);
                parser.close();
                return langMap;
            }
        }
        // Frees the parser once END_DOCUMENT is reached; the returned map is then the complete
        // table.
        parser.close();
        return langMap;
    }

    /**
     * Each engine is released in its own try block, so one failure, including a
     * NullPointerException when init never ran, does not stop the others. The order is BING,
     * YANDEX, PAPAGO, BAIDU, then GOOGLE.
     */
    public static void release(Context context) {
        try {
            instance.bingManager.release(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            instance.yandexManager.release(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            instance.papagoManager.release(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            instance.baiduManager.release(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            instance.googleManager.release(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the request and listener to the manager for the engine. Only the Google path receives
     * googleTranslationSourceLanguageCode, and the BING and BAIDU paths are not given the
     * auto-detect flag.
     */
    public static void translate(@NonNull Context context,
                                 @NonNull TranslationEngine translationEngine,
                                 @NonNull String googleTranslationSourceLanguageCode,
                                 boolean isSourceLanguageAutoDetectEnabled,
                                 @NonNull Language sourceLanguage,
                                 @NonNull Language targetLanguage,
                                 @NonNull String text,
                                 @NonNull TranslateResultListener listener) {
        if (translationEngine == TranslationEngine.BING) {
            instance.bingManager.translate(context, sourceLanguage, targetLanguage, text, listener);
        } else if (translationEngine == TranslationEngine.YANDEX) {
            instance.yandexManager.translate(context, isSourceLanguageAutoDetectEnabled, sourceLanguage, targetLanguage, text, listener);
        } else if (translationEngine == TranslationEngine.PAPAGO) {
            instance.papagoManager.translate(context, isSourceLanguageAutoDetectEnabled, sourceLanguage, targetLanguage, text, listener);
        } else if (translationEngine == TranslationEngine.BAIDU) {
            instance.baiduManager.translate(context, sourceLanguage, targetLanguage, text, listener);
        } else {
            instance.googleManager.translate(context, googleTranslationSourceLanguageCode, isSourceLanguageAutoDetectEnabled, sourceLanguage, targetLanguage, text, listener);
        }
    }

    /**
     * True when the id appears in the Google OCR list from LanguageCodes, the same list that
     * getSupportedOCRLanguages returns.
     */
    public static boolean useCloudVisionEngine(LanguageId languageId) {
        for (LanguageId cloudVisionLanguage : LanguageCodes.getSupportedOCRLanguagesGoogle()) {
            if (cloudVisionLanguage == languageId) {
                return true;
            }
        }
        return false;
    }
}
