package com.lorraria.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.lorraria.common.util.CollectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The LanguageManager class provides methods to manage languages in the system.
 * It supports methods to get information about languages, check if a language uses cloud OCR,
 * find non-spacing languages, and more.
 */
public class LanguageManager {
    private static final String TAG = "LanguageManager";

    private static LanguageIdArray supportLanguages = null;

    private static LanguageIdArray googleCloudOCRRequiredLanguages = null;
    private static LanguageHashMap langIdItemMap = null;

    /**
     * One parsed "item" entry. stringId 0 means no string resource, and getName and getLocaleName
     * then return null.
     */
    private static class LanguageItem {
        LanguageId languageId;
        boolean isNonSpacingLanguage;
        boolean useCloudVisionEngine;
        String localizedName;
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

    private static class LanguageHashMap extends HashMap<LanguageId, LanguageItem> {
    }

    private static void dumpLanguageTable(final Context context,
            final HashMap<LanguageId, LanguageItem> table) {
        if (table == null) {
            Log.e(TAG, "dumpLanguageTable : table is null");
            return;
        }

        for (HashMap.Entry<LanguageId, LanguageItem> entry : langIdItemMap.entrySet()) {
            LanguageItem item = entry.getValue();
        }

        LanguageId[] langIds = LanguageId.values();
        for (LanguageId langId : langIds) {
            LanguageItem item = table.get(langId);
            if (item == null) {
                item = table.get(LanguageId.UNDEFINED);
            }
        }
    }

    /**
     * Returns the default language object, which is English.
     *
     * @param context The application context
     * @return The default Language object
     */
    public static Language getDefaultLanguage(final Context context) {
        return getLanguage(context, LanguageId.ENGLISH);
    }

    /**
     * Gets the English name of a language given its ID.
     *
     * @param languageId The language ID
     * @return The English language name, or null if not found
     */
    public static String getEnglishName(final LanguageId languageId) {
        // Returns the enum constant's name, not text from the XML. It is null only when the ID has
        // no parsed item. Requires init first, as langIdItemMap is read directly.
        LanguageItem languageItem = langIdItemMap.get(languageId);
        return (languageItem == null) ? null : languageItem.languageId.name();
    }

    /**
     * Gets the list of languages that require Google Cloud OCR. Non-latin script languages
     * require cloud OCR.
     *
     * @return The LanguageIdArray of languages requiring cloud OCR
     */
    public static LanguageIdArray getGoogleCloudOCRRequiredLanguages() {
        // Computed once and cached. The same instance is returned afterwards, so callers must not
        // modify it.
        if (googleCloudOCRRequiredLanguages == null) {
            Set<LanguageId> set = new HashSet<>(LanguageCodes.googleCloudOCRSupportLanguages);
            // Cloud-required means cloud-supported minus Latin-script. For example, cloud {A, B,
            // C} with Latin {B} gives {A, C}.
            set.removeAll(new HashSet<>(LanguageCodes.latinScriptLanguages));
            List<LanguageId> list = new ArrayList<>(set);
            // HashSet iteration order is unspecified; sorting by enum declaration order makes the
            // result stable.
            Collections.sort(list);
            // Inserted after sorting so AUTO always stays first; the example becomes [AUTO, A, C].
            list.add(0, LanguageId.AUTO);
            googleCloudOCRRequiredLanguages = new LanguageIdArray(list);
        }
        return googleCloudOCRRequiredLanguages;
    }

    /**
     * Gets the Google OCR language code for a given language ID.
     *
     * @param languageId The language ID
     * @return The Google OCR language code
     */
    public static String getGoogleOCRLanguageCode(LanguageId languageId) {
        return LanguageCodes.getGoogleOCRLanguageCode(languageId);
    }

    /**
     * Gets a Language object for a given language ID.
     *
     * @param context    The application context
     * @param languageId The language ID
     * @return The Language object, or null if not found
     */
    public static Language getLanguage(final Context context, final LanguageId languageId) {
        if (languageId != null) {
            String languageCode = getLanguageCode(languageId);
            String name = getName(context, languageId);
            String englishName = getEnglishName(languageId);
            String localizedName = getLocalizedName(languageId);
            boolean isNonSpacingLanguage = isNonSpacingLanguage(languageId);

            // A language whose item lacks a localized name or a non-zero string resource yields
            // null, not a partial Language.
            if (languageCode != null && name != null && englishName != null && localizedName != null) {
                return new Language(languageId, languageCode, name, englishName, localizedName, isNonSpacingLanguage);
            }
        }
        return null;
    }

    /**
     * Gets a Language object for a given language code string.
     *
     * @param context      The application context
     * @param languageCode The language code
     * @return The Language object, or null if not found
     */
    public static Language getLanguage(final Context context, final String languageCode) {
        if (languageCode != null) {
            // The code is matched exactly and case-sensitively. An unknown code yields a null ID
            // and so a null Language.
            return getLanguage(context, getLanguageId(languageCode));
        }
        return null;
    }

    /**
     * Gets the language code for a given language ID.
     *
     * @param languageId The language ID
     * @return The language code
     */
    public static String getLanguageCode(LanguageId languageId) {
        return LanguageCodes.languageCodeMap.get(languageId);
    }

    /**
     * Gets the language ID for a given language code string.
     *
     * @param languageCode The language code
     * @return The language ID
     */
    public static LanguageId getLanguageId(final String languageCode) {
        // Linear scan over the code map; the first entry in its iteration order with an equal code
        // wins.
        for (Map.Entry<LanguageId, String> entry : LanguageCodes.languageCodeMap.entrySet()) {
            String code = entry.getValue();
            if (code.equals(languageCode)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Gets the language ID for a given localized language name.
     *
     * @param localizedName The localized language name
     * @return The language ID, or null if not found
     */
    public static LanguageId getLanguageIdByLocalizedName(final String localizedName) {
        if (localizedName == null) {
            Log.e(TAG, "getLanguageIdByLocalizedName : null parameter");
            return null;
        }

        // Case-insensitive match. HashMap iteration order is unspecified, so if two items share a
        // localized name, either may be returned.
        for (HashMap.Entry<LanguageId, LanguageItem> item : langIdItemMap.entrySet()) {
            LanguageItem langItem = item.getValue();
            if (langItem != null && localizedName.equalsIgnoreCase(langItem.localizedName)) {
                return langItem.languageId;
            }
        }
        return null;
    }

    /**
     * Gets the localized name of a language in a given locale.
     *
     * @param context    The application context
     * @param locale     The locale
     * @param languageId The language ID
     * @return The localized name, or null if not found
     */
    public static String getLocaleName(final Context context, final Locale locale,
            final LanguageId languageId) {
        LanguageItem languageItem = langIdItemMap.get(languageId);

        // Resolves the name in the given locale rather than the context's current one.
        if (languageItem != null && languageItem.stringId != 0) {
            return getLocaleStringResource(context, locale, languageItem.stringId);
        }
        return null;
    }

    /**
     * Gets the locale string resource for a given string ID.
     *
     * @param context  The application context
     * @param locale   The locale
     * @param stringId The string ID
     * @return The locale string resource
     */
    private static String getLocaleStringResource(final Context context, final Locale locale,
            int stringId) {
        // The configuration is copied so setting the locale leaves the context's own configuration
        // untouched. A new configuration context is built on every call.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getText(stringId).toString();
    }

    /**
     * Gets the localized name of a language given its ID.
     *
     * @param languageId The language ID
     * @return The localized name, or null if not found
     */
    public static String getLocalizedName(final LanguageId languageId) {
        LanguageItem languageItem = langIdItemMap.get(languageId);
        return (languageItem != null && languageItem.localizedName != null) ?
                languageItem.localizedName : null;
    }

    /**
     * Gets the name of a language from its string resource, given its ID and application context.
     *
     * @param context    The application context
     * @param languageId The language ID
     * @return The name, or null if not found
     */
    public static String getName(final Context context, final LanguageId languageId) {
        LanguageItem languageItem = langIdItemMap.get(languageId);
        // Uses the context's current locale; getLocaleName takes a chosen one.
        return (languageItem != null && languageItem.stringId != 0) ?
                context.getString(languageItem.stringId) : null;
    }

    /**
     * Gets the list of non-spacing languages.
     *
     * @return The LanguageIdArray of non-spacing languages
     */
    public static LanguageIdArray getNonSpacingLanguages() {
        // Returns the shared list held in LanguageCodes, not a copy; changes to it affect every
        // caller.
        return LanguageCodes.nonSpacingLanguages;
    }

    /**
     * Gets the list of right-to-left languages.
     *
     * @return The LanguageIdArray of RTL languages
     */
    public static LanguageIdArray getRTLLanguages() {
        // Shared list from LanguageCodes; changes to it affect every caller.
        return LanguageCodes.RTLLanguages;
    }

    /**
     * Gets the list of supported OCR languages. It includes all Latin script languages
     * and the languages supported by Google Cloud OCR.
     *
     * @return The LanguageIdArray of supported OCR languages
     */
    public static LanguageIdArray getSupportedOCRLanguages() {
        // Built on the first call and then reused, so later changes to the source lists in
        // LanguageCodes are not picked up.
        if (supportLanguages == null) {
            List<LanguageId> list = CollectionUtil.union(LanguageCodes.googleCloudOCRSupportLanguages,
                    LanguageCodes.latinScriptLanguages);
            supportLanguages = new LanguageIdArray(list);
        }
        return supportLanguages;
    }

    /**
     * Gets the list of vertical support languages.
     *
     * @return The LanguageIdArray of vertical support languages
     */
    public static LanguageIdArray getVerticalSupportLanguages() {
        return LanguageCodes.verticalSupportLanguages;
    }

    /**
     * Initializes the LanguageManager by parsing the XML resource to build a hash table of languages.
     * @param context The application context
     */
    public static void init(final Context context) {
        // Must run before any lookup that reads langIdItemMap. If parsing throws, the field keeps
        // its previous value, which is null before the first successful init.
        try {
            langIdItemMap = loadFromXml(context);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if a language is non-spacing.
     *
     * @param languageId The language ID
     * @return true if the language is non-spacing, false otherwise
     */
    public static boolean isNonSpacingLanguage(LanguageId languageId) {
        return getNonSpacingLanguages().contains(languageId);
    }

    /**
     * Checks if a language is read from right to left (RTL).
     *
     * @param languageId The language ID
     * @return true if the language is RTL, false otherwise
     */
    public static boolean isRTLLanguage(LanguageId languageId) {
        return getRTLLanguages().contains(languageId);
    }

    /**
     * Checks if a language requires Google Cloud OCR.
     *
     * @param languageId The language ID
     * @return true if the language requires cloud OCR, false otherwise
     */
    public static boolean isRequiredGoogleCloudOCR(LanguageId languageId) {
        // The first call builds and caches the cloud-required list.
        return getGoogleCloudOCRRequiredLanguages().contains(languageId);
    }

    /**
     * Checks if a language supports vertical layout.
     *
     * @param languageId The language ID
     * @return true if the language supports vertical layout, false otherwise
     */
    public static boolean isVerticalSupportLanguage(LanguageId languageId) {
        return getVerticalSupportLanguages().contains(languageId);
    }

    /**
     * Parses the XML file containing language resources.
     *
     * @param context The application context
     * @return The hash table of LanguageItems
     * @throws XmlPullParserException Thrown if the XML document cannot be parsed
     */
    private static LanguageHashMap loadFromXml(final Context context)
            throws XmlPullParserException {
        Resources res = context.getResources();

        LanguageHashMap languageItemHashMap = new LanguageHashMap();
        XmlResourceParser parser = res.getXml(R.xml.language);
        // A null return here makes init store null in langIdItemMap.
        if (parser == null) {
            Log.e(TAG, "loadFromXml : Failed to load the XML");
            return null;
        }

        // Each start tag named "item", compared case-insensitively, becomes at most one entry.
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            try {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("item")) {
                        final String langId = parser.getAttributeValue(null, "id");
                        final String localizedName =
                                parser.getAttributeValue(null, "localized_name");
                        final String stringId = parser.getAttributeValue(null, "string_id");

                        Log.e(TAG, "LanguageId.getLanguageId " + langId);

                        LanguageId languageId = LanguageId.getLanguageId(langId);

                        // Items whose id maps to no LanguageId are skipped.
                        if (languageId != null) {
                            LanguageItem item = new LanguageItem();
                            item.languageId = languageId;

                            item.localizedName = localizedName;
                            // These flags come from LanguageCodes, not the XML. The second call
                            // may build the cloud-required cache during init.
                            item.isNonSpacingLanguage = isNonSpacingLanguage(languageId);
                            item.useCloudVisionEngine = isRequiredGoogleCloudOCR(languageId);

                            // string_id holds a resource reference in the form "@<id>"
                            if (stringId != null && stringId.startsWith("@")) {
                                // For example, "@2131755123" becomes 2131755123; every '@' is
                                // removed. A non-numeric remainder throws NumberFormatException,
                                // which propagates out of init.
                                int id = Integer.parseInt(stringId.replace("@", ""));
                                // Zero keeps the default 0, meaning no string resource.
                                if (id != 0) {
                                    item.stringId = id;
                                }
                            }

                            // A repeated id replaces the earlier item.
                            languageItemHashMap.put(languageId, item);
                        }
                    }
                }
                parser.next();
            } catch (XmlPullParserException e) {
            } catch (IOException e) {
                Log.e(TAG, "Failed to parse the language xml. e=" + e);
                // On an I/O error, the items read so far are returned.
                parser.close();
                return languageItemHashMap;
            }
        }
        parser.close();

        return languageItemHashMap;
    }

}
