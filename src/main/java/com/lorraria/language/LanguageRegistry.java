package com.lorraria.language;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import app.util2.ListUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Static registry of language metadata. The lookups that read items dereference it directly, so
 * initialize must run before them.
 */
public class LanguageRegistry {
    private static LanguageItemMap items;
    private static LanguageSet selectableSet = null;
    private static LanguageSet allowedSet = null;

    /**
     * English language instance
     * @param context context
     * @return {@link Language}
     */
    public static Language getEnglish(Context context) {
        // Returns null when English lacks a tag, string resource, language code or localized name.
        return createLanguage(context,LanguageCode.ENGLISH);
    }

    /**
     * Get language code by id given
     * @param id language id
     * @return {@link String}
     */
    public static String getLanguageCode(LanguageCode id) {
        // Returns the enum constant name of the stored item, e.g. ENGLISH gives "ENGLISH". Returns
        // null when no item was parsed for the id.
        LanguageItem item = items.get(id);
        if (item == null) return null;

        return item.languageId.name();
    }

    /**
     * Returns a language set containing all selectable languages
     * @return {@link LanguageSet}
     */
    public static LanguageSet getSelectableLanguages() {
        // Built once on first call and reused afterwards. It holds the base languages minus any
        // also listed as additional, sorted in enum declaration order, with AUTO always first.
        if (selectableSet == null) {
            Set<LanguageCode> set = new HashSet<>(LanguageData.baseLanguages);
            set.removeAll(new HashSet<>(LanguageData.additionalLanguages));
            List<LanguageCode> list = new ArrayList<>(set);
            Collections.sort(list);
            list.add(0,LanguageCode.AUTO);
            selectableSet = new LanguageSet(list);
        }

        return selectableSet;
    }

    /**
     * Create language instance
     * @param context context
     * @param id unique language id
     * @return {@link Language}
     */
    public static Language createLanguage(Context context, LanguageCode id) {
        if (id == null) return null;

        String tag = getTag(id);
        String stringResource = getStringResource(context,id);
        String languageCode = getLanguageCode(id);
        String localizedName = getLocalizedName(id);
        boolean nonSpacing = isNonSpacingLanguage(id);

        // Any missing piece makes the whole language unavailable instead of partly filled.
        if (tag == null || stringResource == null || languageCode == null || localizedName == null)
            return null;

        return new Language(id,tag, stringResource,languageCode,localizedName,nonSpacing);
    }

    /**
     * Create language from language id
     * @param context context
     * @param id unique language id
     * @return {@link Language}
     */
    public static Language createLanguageFromCode(Context context, String id) {
        Language result = null;
        if (id != null) {
            LanguageCode languageId = getIdForTag(id);
            result = createLanguage(context, languageId);
        }

        return result;
    }

    /**
     * Get language tag
     * @param id given id
     * @return {@link String}
     */
    public static String getTag(LanguageCode id) {
        return LanguageData.languageTags.get(id);
    }

    /**
     * Get id for tag.
     *
     * @param tag the string identifier
     * @return LanguageId (null when the tag is not supported)
     */
    public static LanguageCode getIdForTag(String tag) {
        // Exact, case-sensitive match against the tag values. Returns null when nothing matches.
        for (Map.Entry<LanguageCode, String> entry : LanguageData.languageTags.entrySet()) {
            if (entry.getValue().equals(tag)) {
                return entry.getKey();
            }
        }

        return null;
    }

    public static LanguageCode getIdByLocalizedName(String name) {
        if (name == null)
            return null;

        // Case-insensitive match that returns the first item found. Null items are skipped.
        for (Map.Entry<LanguageCode,LanguageItem> entry : items.entrySet()) {
            LanguageItem item = entry.getValue();
            if (item == null) continue;

            if (name.equalsIgnoreCase(item.localizedName))
                return item.languageId;
        }

        return null;
    }

    /**
     * Returns the localized name for a language
     * @param languageId unique id
     * @return localized name
     */
    public static String getLocalizedName(LanguageCode languageId) {
        LanguageItem item = items.get(languageId);
        if (item == null || item.localizedName == null)
            return null;

        return item.localizedName;
    }

    /**
     * Get string resource value
     * @param context context
     * @param id unique id
     * @return string resource
     */
    public static String getStringResource(Context context, LanguageCode id) {
        LanguageItem item = items.get(id);
        // A stringId of 0 marks an item with no usable string resource.
        if (item == null || item.stringId == 0)
            return null;

        return context.getString(item.stringId);
    }

    /**
     * Get set of all non-spacing languages
     * @return {@link LanguageSet}
     */
    public static LanguageSet getNonSpacingLanguages() {
        return LanguageData.nonSpacingLanguages;
    }

    /**
     * Get set of all secondary languages
     * @return {@link LanguageSet}
     */
    public static LanguageSet getSecondaryLanguages() {
        return LanguageData.secondaryLanguages;
    }

    /**
     * Return a set of all allowed languages, merging the base and additional language lists.
     * @return {@link LanguageSet}
     */
    public static LanguageSet getAllowedLanguages() {
        if (allowedSet == null) {
            List<LanguageCode> list = ListUtils.merge(LanguageData.baseLanguages,LanguageData.additionalLanguages);
            allowedSet = new LanguageSet(list);
        }

        return allowedSet;
    }

    /**
     * Returns a language set containing all supported languages
     * @return {@link LanguageSet}
     */
    public static LanguageSet getSupportedLanguages() {
        return LanguageData.supportedLanguages;
    }

    /**
     * On a parse exception the previous map is kept, which is null on the first call. A null
     * parser also leaves items null.
     */
    public static void initialize(Context context) {
        try {
            items = parseLanguageXml(context);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNonSpacingLanguage(LanguageCode languageId) {
        return getNonSpacingLanguages().contains(languageId);
    }

    public static boolean isSecondaryLanguage(LanguageCode id) {
        return getSecondaryLanguages().contains(id);
    }

    public static boolean isSelectableLanguage(LanguageCode id) {
        return getSelectableLanguages().contains(id);
    }

    public static boolean isSupported(LanguageCode id) {
        boolean result;
        try {
            result = getSupportedLanguages().contains(id);
        } catch (Exception ignored) {
            result = false;
        }

        return result;
    }

    /**
     * Parse language xml and return a map
     * @param context context
     * @return {@link Map}
     */
    private static LanguageItemMap parseLanguageXml(Context context) throws XmlPullParserException {
        Resources resources = context.getResources();
        LanguageItemMap map = new LanguageItemMap();
        XmlResourceParser parser = resources.getXml(LanguageXmlRes.xmlResId);
        if (parser == null)
            return null;

        // Walks every event. Only START_TAG events named "item", in any case, produce entries.
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            try {
                if (parser.getEventType() == XmlResourceParser.START_TAG && parser.getName().equalsIgnoreCase("item")) {
                    String id = parser.getAttributeValue(null,"id");
                    String localizedName = parser.getAttributeValue(null,"localized_name");
                    String stringId = parser.getAttributeValue(null,"string_id");

                    // Ids that LanguageCode.fromId does not recognize are skipped. A repeated id
                    // replaces the earlier entry.
                    LanguageCode languageCode = LanguageCode.fromId(id);
                    if (languageCode != null) {
                        LanguageItem item = new LanguageItem();
                        item.languageId = languageCode;
                        item.localizedName = localizedName;
                        // Both flags come from the language sets, which do not read items, so they
                        // are valid while items is still being built.
                        item.nonSpacing = isNonSpacingLanguage(languageCode); // non spacing language
                        item.useCloudVision = isSelectableLanguage(languageCode); // use cloud engine

                        // string_id is a reference, "@string/..." in the xml; its resource id is
                        // read as the attribute's value, since the text may stay as written.
                        // Zero or an absent attribute leaves stringId at 0.
                        if (stringId != null && stringId.startsWith("@")) {
                            int value = parser.getAttributeResourceValue(null,"string_id",0);
                            if (value != 0) {
                                item.stringId = value;
                            }
                        }

                        map.put(languageCode,item);
                    }
                }
                parser.next();
            } catch (NumberFormatException e) {
                try {
                    parser.next();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                continue;
            } catch (XmlPullParserException e) {
                try {
                    parser.next();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                continue;
            } catch (IOException e) {
                // A read failure ends parsing early and returns the items collected so far.
                parser.close();
                return map;
            }
        }

        parser.close();

        return map;
    }

    private static class LanguageItemMap extends HashMap<LanguageCode,LanguageItem> {};

    private static class LanguageItem {
        LanguageCode languageId;
        boolean nonSpacing;
        boolean useCloudVision;
        String localizedName;
        int stringId = 0;

        @Override public String toString() {
            return "LanguageItem{" +
                    "languageId=" + languageId +
                    ", isNonSpacingLanguage=" + nonSpacing +
                    ", useCloudVisionEngine=" + useCloudVision +
                    ", localizedName='" + localizedName + '\'' +
                    ", stringId=" + stringId +
                    '}';
        }
    }
}
