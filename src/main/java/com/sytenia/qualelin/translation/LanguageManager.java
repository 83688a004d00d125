/*
 * Maps language ids to per-engine codes and display names, and routes translation requests to one
 * of five engine managers. A private singleton, created on the first setActiveLanguages call,
 * parses the language XML resource into a static map of LanguageItem records and builds the engine
 * managers. The static name lookups read that map, so they need that call to have run first.
 * Engine-specific questions such as codes and source or target sets go to LanguageCodes through
 * if-chains in which any engine other than Bing, Yandex, Baidu or Papago falls through to Google.
 * getLanguage2 and getLanguageFromCode combine these lookups into a Language and return null when
 * any part is missing.
 */
package com.sytenia.qualelin.translation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sytenia.qualelin.R;
import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.g.AppLog;
import com.sytenia.qualelin.g.LogContext;
import com.sytenia.qualelin.i.LocaleUtils;
import com.sytenia.qualelin.translation.lang.Language;
import com.sytenia.qualelin.translation.lang.LanguageCodes;
import com.sytenia.qualelin.translation.lang.LanguageId;
import com.sytenia.qualelin.translation.lang.LanguageSet;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The manager for various languages
 */
public class LanguageManager {

    /**
     * Named HashMap type keyed by language id, holding one LanguageItem per id parsed from the XML
     * resource.
     */
    private static class LanguageHashMap extends HashMap<LanguageId,LanguageItem> {
    }

    /**
     * Static, but assigned only in the constructor, so it stays null until setActiveLanguages
     * first creates the instance; every name lookup below dereferences it.
     */
    private static LanguageHashMap languageItems;
    /**
     * Created once and never replaced, so the Context given on the first setActiveLanguages call
     * is the one the XML is read from and the managers are built with.
     */
    private static LanguageManager instance;

    private static LogContext logger = new LogContext(LanguageManager.class.getName(), LanguageManager.class.getSimpleName(), Thread.currentThread());

    /**
     * Loads the language table before building the managers; a parse exception is only printed,
     * and construction then continues with the engine managers.
     */
    private LanguageManager(Context context)  {
        try {
            languageItems = loadLanguageItems(context);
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
     * Prepare the manager and active engines here.
     *
     * @param activeLanguages
     */
    public static void setActiveLanguages(Context context, List<LanguageId> activeLanguages) {

        // Only the first call builds the instance, so later calls with another context neither
        // reload the XML nor rebuild the managers.
        if (instance == null) {
            instance = new LanguageManager(context);
        }

        // LanguageCodes is updated on every call, even when the instance already exists.
        LanguageCodes.setActiveLanguages(activeLanguages);

        // With exactly one active language, the Language built for the Google engine is stored as
        // the saved language; with zero or several, nothing is saved.
        if (activeLanguages != null && activeLanguages.size() == 1) {
            Language language = getLanguage2(context, TranslationEngine.GOOGLE, activeLanguages.get(0));
            PreferenceStore.saveLanguage(context, language);
        }
    }

    /**
     * Get the English language of this engine.
     *
     * @param engine
     */
    public static Language getDefaultLanguage(Context context, TranslationEngine engine) {
        // Delegates to getLanguage2 with LanguageId.ENGLISH, so the result is null if the engine
        // has no code for English.
        return getLanguage2(context, engine, LanguageId.ENGLISH);
    }

    /**
     * Get the language of this engine for a language id. It returns null
     * if the language id is not supported.
     *
     * @param engine
     * @param languageId
     */
    public static Language getLanguage2(Context context, TranslationEngine engine, LanguageId languageId) {

        // All four lookups below run and are logged before any null check, so a missing entry
        // shows up in the log as a null field.
        AppLog.info(logger, "#### getLanguage(" + engine + ", " + languageId + ") ####");

        // get engine code.
        String code = getEngineCode(engine, languageId);
        AppLog.debug(logger, "code  : " + code);

        // get its name.
        String name = getLanguageName(context, languageId);
        AppLog.debug(logger, "name : " + name);
        // get its English name.
        String englishName = getEnglishName(languageId);
        AppLog.debug(logger, "englishName : " + englishName);
        // get its localized name.
        String localName = getLocalizedName(languageId);
        AppLog.debug(logger, "localName : " + localName);
        boolean isNonSpacingLanguage = isNonSpacingLanguage(languageId);
        // A Language is built only when the engine has a code and the id has a string resource
        // name, an item and a localized name; a missing part gives null rather than a partly
        // filled object.
        if (code == null || name == null || englishName == null || localName == null) {
            return null;
        }

        return new Language(languageId, code, name, englishName, localName, isNonSpacingLanguage);
    }

    /**
     * Get the language of this engine for an engine code. It returns null
     * if the engine code is not supported.
     *
     * @param engine
     * @param engineCode
     */
    public static Language getLanguageFromCode(Context context, TranslationEngine engine, String engineCode) {

        // get languageId from engine code.
        LanguageId languageId = getLanguageIdForCode(engine, engineCode);
        // An engine code that no LanguageId maps to stops here, before any name lookup.
        if (languageId == null) {
            return null;
        }

        // get its name.
        String name = getLanguageName(context, languageId);
        // get its English name.
        String englishName = getEnglishName(languageId);
        // get its localized name.
        String localName = getLocalizedName(languageId);
        boolean isNonSpacingLanguage = isNonSpacingLanguage(languageId);
        if (engineCode == null || name == null || englishName == null || localName == null) {
            return null;
        }

        // The engineCode passed in is stored as given, not re-derived from the id through
        // getEngineCode.
        return new Language(languageId, engineCode, name, englishName, localName, isNonSpacingLanguage);
    }

    /**
     * Get the local name of languageID in the current locale
     *
     * @param languageId
     */
    public static String getLocalizedName(LanguageId languageId) {

        // Returns the localized_name attribute read from the XML; ids with no item, or an item
        // without that attribute, give null.
        LanguageItem languageItem = languageItems.get(languageId);
        if (languageItem != null) {
            if (languageItem.localizedName != null) {
                return languageItem.localizedName;
            }
        }

        return null;
    }

    /**
     * Get the display name of the language from the string resources.
     */
    public static String getLanguageName(Context context, LanguageId languageId) {

        // A stringId of 0 means the XML item had no usable "@" reference, so no resource is looked
        // up and null is returned.
        LanguageItem languageItem = languageItems.get(languageId);
        if (languageItem != null) {
            if (languageItem.stringId != 0) {
                // Resolved with the context's current configuration, so the name follows the
                // device locale at call time.
                String languageName = context.getString(languageItem.stringId);
                return languageName;
            }
        }
        return null;
    }

    /**
     * Same item lookup as getLanguageName, but the string resource is resolved for the given
     * locale through LocaleUtils instead of the context's own locale.
     */
    public static String getLocalizedLanguageName(Context context, Locale locale, LanguageId languageId) {

        LanguageItem languageItem = languageItems.get(languageId);
        if (languageItem != null) {
            if (languageItem.stringId != 0) {
                String languageName = LocaleUtils.getLocalizedString(locale, languageItem.stringId, context);
                return languageName;
            }
        }

        return null;
    }

    /**
     * Reverse of getEngineCode: the same engine if-chain, with Google as the fall-through for any
     * other engine.
     */
    @Nullable
    public static LanguageId getLanguageIdForCode(TranslationEngine engine, String engineCode) {
        if (engine == TranslationEngine.BING) {
            return LanguageCodes.getBingLanguageId(engineCode);
        } else if (engine == TranslationEngine.YANDEX) {
            return LanguageCodes.getYandexLanguageId(engineCode);
        } else if (engine == TranslationEngine.BAIDU) {
            return LanguageCodes.getBaiduLanguageId(engineCode);
        } else if (engine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getPapagoLanguageId(engineCode);
        } else { // google
            return LanguageCodes.getGoogleLanguageId(engineCode);
        }
    }

    /**
     * Linear, case-insensitive search over all loaded items; a null argument is logged and gives
     * null.
     */
    public static LanguageId getLanguageIdByLocalizedName(String localizedName) {
        if( localizedName == null) {
            AppLog.error(logger, "getLanguageIdByLocalizedName : null parameter");
            return null;
        }

        // Search through the loaded items
        for (Map.Entry<LanguageId, LanguageItem> entry : languageItems.entrySet()) {
            LanguageItem item = entry.getValue();
            // Items whose localizedName is null never match, since equalsIgnoreCase returns false
            // for a null argument; if two items share a name, HashMap iteration order decides
            // which id is returned.
            if (item != null && localizedName.equalsIgnoreCase(item.localizedName)) {
                return item.languageId;
            }
        }

        return null;
    }

    /**
     * Maps an id to the code the chosen engine expects; a null result means that engine has no
     * code for the id.
     */
    public static String getEngineCode(TranslationEngine engine, LanguageId id) {
        if (engine == TranslationEngine.BING) {
            return LanguageCodes.getBingCode(id);
        } else if (engine == TranslationEngine.YANDEX) {
            return LanguageCodes.getYandexCode(id);
        } else if (engine == TranslationEngine.BAIDU) {
            return LanguageCodes.getBaiduCode(id);
        } else if (engine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getPapagoCode(id);
        } else { // google
            return LanguageCodes.getGoogleCode(id);
        }
    }

    /**
     * Returns the name() of the stored id, not a string resource, and only for ids that have an
     * item in the loaded map; other ids give null.
     */
    public static String getEnglishName(LanguageId languageId) {
        LanguageItem item = languageItems.get(languageId);
        if (item != null) {
            return item.languageId.name();
        }

        return null;
    }

    /**
     * Checks membership in Google's source-language set only; the target set is not consulted, and
     * the Bing, Yandex, Baidu and Papago checks below follow the same pattern.
     */
    public static boolean isGoogleLanguage(LanguageId id) {
        LanguageSet googleLanguages = LanguageCodes.getGoogleSourceLanguages();
        return googleLanguages.contains(id);
    }

    public static boolean isBingLanguage(LanguageId id) {
        LanguageSet bingLanguages = LanguageCodes.getBingSourceLanguages();
        return bingLanguages.contains(id);
    }

    public static boolean isYandexLanguage(LanguageId id) {
        LanguageSet yandexLanguages = LanguageCodes.getYandexSourceLanguages();
        return yandexLanguages.contains(id);
    }

    public static boolean isBaiduLanguage(LanguageId id) {
        LanguageSet baiduLanguages = LanguageCodes.getBaiduSourceLanguages();
        return baiduLanguages.contains(id);
    }

    public static boolean isPapagoLanguage(LanguageId id) {
        LanguageSet papagoLanguages = LanguageCodes.getPapagoSourceLanguages();
        return papagoLanguages.contains(id);
    }

    /**
     * Scans the non-spacing set comparing ids by reference; the result feeds both LanguageItem and
     * Language.
     */
    public static boolean isNonSpacingLanguage(LanguageId languageId) {
        LanguageSet chineseLanguages = LanguageCodes.getNonSpacingLanguages();
        for(LanguageId id: chineseLanguages) {
            if(id == languageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same reference-comparison scan as isNonSpacingLanguage, over the Cloud Vision language set.
     */
    public static boolean usesCloudVisionEngine(LanguageId languageId) {
        LanguageSet cloudVisionLanguages = LanguageCodes.getCloudVisionLanguages();
        for(LanguageId id: cloudVisionLanguages) {
            if(id == languageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fixed list of three ids, not read from LanguageCodes or the XML.
     */
    public static boolean isRightToLeft(LanguageId languageId) {
        return (languageId == LanguageId.HEBREW) || (languageId == LanguageId.ARABIC) || (languageId == LanguageId.PERSIAN);
    }

    private static LanguageHashMap loadLanguageItems(Context context) throws XmlPullParserException {

        Resources resources = context.getResources();
        context.getPackageName();

        LanguageHashMap currentLanguageItems = new LanguageHashMap();

        // Reads the compiled res/xml/language resource; a null parser is logged and gives a null
        // map.
        XmlResourceParser parser = resources.getXml(R.xml.language);
        if( parser == null) {
            AppLog.error(logger, "loadFromXml : Failed to load the XML");
            return null;
        }

        // parse the XML.
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            try {
                // Only start tags named item, matched case-insensitively, are read; every other
                // event is skipped by the next() call.
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("item")) {
                    String id = parser.getAttributeValue(null, "id");
                    String local_name = parser.getAttributeValue(null, "localized_name");
                    String string_id = parser.getAttributeValue(null, "string_id");

                    AppLog.error(logger, "LanguageId.getLanguageId " + id);
                    // Items whose id attribute does not resolve to a LanguageId are dropped
                    // without an entry in the map.
                    LanguageId languageId = LanguageId.getLanguageId(id);
                    if( languageId != null) {
                        LanguageItem item = new LanguageItem();
                        item.languageId = languageId;
                        item.localizedName = local_name;
                        item.isNonSpacingLanguage = isNonSpacingLanguage(languageId);
                        item.useCloudVisionEngine = usesCloudVisionEngine(languageId);
                        // The string_id attribute holds a resource reference; every "@" is removed
                        // and the rest parsed as an int, so "@2131689500" gives 2131689500. Values
                        // without a leading "@", and a parsed 0, leave stringId at 0.
                        if ((string_id != null) && (string_id.startsWith("@"))) {
                            string_id = string_id.replace("@", "");
                            final int id_int = Integer.parseInt(string_id);
                            if (id_int != 0) {
                                item.stringId = id_int;
                            }
                        }

                        // A repeated id replaces the earlier item, so the last occurrence in the
                        // XML wins.
                        currentLanguageItems.put(languageId, item);
                    }
                }

                parser.next();
            } catch (XmlPullParserException e) {

            } catch (IOException e) {
                // An IOException ends parsing early and returns the items collected so far instead
                // of null.
                AppLog.error(logger, "Failed to parse the language xml. e=" + e);
                parser.close();
                return currentLanguageItems;
            }
        }

        parser.close();
        return currentLanguageItems;
    }

    /**
     * Each manager call has its own try block, so a failure in one is printed and the rest still
     * run, in the order Bing, Yandex, Papago, Baidu, Google. Needs the instance built by
     * setActiveLanguages.
     */
    public static void prepareEngines(Context context) {
        try {
            instance.bingManager.clearSecret(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.yandexManager.resetSession(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.papagoManager.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.baiduManager.prepare(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            instance.googleManager.prepare(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void translate(@NonNull Context context,
                                 @NonNull TranslationEngine engine,
                                 @NonNull String appVersion,
                                 boolean isWeb,
                                 @NonNull Language fromLanguage,
                                 @NonNull Language toLanguage,
                                 @NonNull String text,
                                 @NonNull TranslateResultListener listener
    ) {
        // Dispatches to the manager for the engine; isWeb reaches only the Yandex, Papago and
        // Google managers, appVersion only Google, and any unmatched engine goes to Google.
        if(engine == TranslationEngine.BING) {
            instance.bingManager.translate(context, fromLanguage, toLanguage, text, listener);
        } else if(engine == TranslationEngine.YANDEX) {
            instance.yandexManager.translate(context, isWeb, fromLanguage, toLanguage, text, listener);
        } else if(engine == TranslationEngine.PAPAGO) {
            instance.papagoManager.translate(context, isWeb, fromLanguage, toLanguage, text, listener);
        } else if(engine == TranslationEngine.BAIDU) {
            instance.baiduManager.translate(context, fromLanguage, toLanguage, text, listener);
        } else {
            instance.googleManager.translate(context, appVersion, isWeb, fromLanguage, toLanguage, text, listener);
        }
    }

    public static LanguageSet getSupportedLanguages() {

        LanguageSet result= LanguageCodes.getSupportedLanguages();
        return result;
    }

    /**
     * Languages the engine accepts as input; paired with getEngineTargetLanguages for output,
     * through the same if-chain with Google as the fall-through.
     */
    public static LanguageSet getEngineSourceLanguages(TranslationEngine engine) {
        if(engine == TranslationEngine.BING) {
            return LanguageCodes.getBingSourceLanguages();
        } else if(engine == TranslationEngine.YANDEX) {
            return LanguageCodes.getYandexSourceLanguages();
        } else if(engine == TranslationEngine.BAIDU) {
            return LanguageCodes.getBaiduSourceLanguages();
        } else if(engine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getPapagoSourceLanguages();
        } else { // google
            return LanguageCodes.getGoogleSourceLanguages();
        }
    }

    public static LanguageSet getEngineTargetLanguages(TranslationEngine engine) {
        if(engine == TranslationEngine.BING) {
            return LanguageCodes.getBingTargetLanguages();
        } else if(engine == TranslationEngine.YANDEX) {
            return LanguageCodes.getYandexTargetLanguages();
        } else if(engine == TranslationEngine.BAIDU) {
            return LanguageCodes.getBaiduTargetLanguages();
        } else if(engine == TranslationEngine.PAPAGO) {
            return LanguageCodes.getPapagoTargetLanguages();
        } else { // google
            return LanguageCodes.getGoogleTargetLanguages();
        }
    }

    /**
     * One parsed XML entry; only languageId, localizedName and stringId are read by the lookups in
     * this class.
     */
    private static class LanguageItem {

        LanguageId languageId;
        /**
         * Set from the LanguageCodes set at load time, separately from the isNonSpacingLanguage
         * check that getLanguage2 makes.
         */
        boolean isNonSpacingLanguage;
        boolean useCloudVisionEngine;
        String localizedName;
        /**
         * Android string resource id for the display name; 0 means none was given, and
         * getLanguageName then returns null.
         */
        int stringId = 0;

        LanguageItem() {
        }

        /**
         * Lists every field, for debugging and log output.
         */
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
     Google manager
     */
    private GoogleManager googleManager;

    /**
     Bing manager
     */

    private BingManager bingManager;

    /**
     Yandex manager
     */
    private YandexManager yandexManager;

    /**
     Baidu manager
     */
    private BaiduManager baiduManager;

    /**
     Papago manager
     */
    private PapagoManager papagoManager;
}
