/*
 * Holds the fixed set of languages this translator supports and converts between the library's
 * LanguageCode values and the language codes the Bing web endpoint uses. getTranslatableLanguages
 * narrows the supported set to the languages the registry allows, sorts them, prepends AUTO, and
 * caches the result on first use. The conversions treat a few languages specially and leave every
 * other language to the registry's tag mapping. BingWebTranslator uses these helpers for URLs,
 * form fields and the detected-language reply.
 */
package app.translate;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageSet;
import com.lorraria.language.LanguageRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguageTable {
    /**
     * Built lazily by getTranslatableLanguages and reused on every later call.
     */
    private static LanguageSet translatableLanguages;
    /**
     * Filled once by the static block below. AUTO is not in this set; only the translatable set
     * adds it.
     */
    private static LanguageSet supportedLanguages = new LanguageSet(new ArrayList<>());
    
    static {
        // Each entry is one language the endpoint accepts. Adding a language here makes it
        // translatable only if the registry also allows it.
        supportedLanguages.add(LanguageCode.AFRIKAANS);
        supportedLanguages.add(LanguageCode.ARABIC);


        supportedLanguages.add(LanguageCode.BENGALI);
        supportedLanguages.add(LanguageCode.BOSNIAN);
        supportedLanguages.add(LanguageCode.BULGARIAN);
        supportedLanguages.add(LanguageCode.CANTONESE);
        supportedLanguages.add(LanguageCode.CATALAN);

        supportedLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
        supportedLanguages.add(LanguageCode.CHINESE_TRADITIONAL);

        supportedLanguages.add(LanguageCode.CROATIAN);
        supportedLanguages.add(LanguageCode.CZECH);
        supportedLanguages.add(LanguageCode.DANISH);
        supportedLanguages.add(LanguageCode.DUTCH);
        supportedLanguages.add(LanguageCode.ENGLISH);
        supportedLanguages.add(LanguageCode.ESTONIAN);
        supportedLanguages.add(LanguageCode.FIJIAN);
        supportedLanguages.add(LanguageCode.FILIPINO);
        supportedLanguages.add(LanguageCode.FINNISH);
        supportedLanguages.add(LanguageCode.FRENCH);
        supportedLanguages.add(LanguageCode.GERMAN);
        supportedLanguages.add(LanguageCode.GREEK);
        supportedLanguages.add(LanguageCode.HAITIAN_CREOLE);
        supportedLanguages.add(LanguageCode.HEBREW);
        supportedLanguages.add(LanguageCode.HINDI);
        supportedLanguages.add(LanguageCode.HMONG_DAW);
        supportedLanguages.add(LanguageCode.HUNGARIAN);
        supportedLanguages.add(LanguageCode.ICELANDIC);
        supportedLanguages.add(LanguageCode.INDONESIAN);
        supportedLanguages.add(LanguageCode.ITALIAN);
        supportedLanguages.add(LanguageCode.JAPANESE);
        supportedLanguages.add(LanguageCode.KLINGON);
        supportedLanguages.add(LanguageCode.KLINGON_PLQAD);
        supportedLanguages.add(LanguageCode.KOREAN);
        supportedLanguages.add(LanguageCode.LATVIAN);
        supportedLanguages.add(LanguageCode.LITHUANIAN);
        supportedLanguages.add(LanguageCode.MALAGASY);
        supportedLanguages.add(LanguageCode.MALAY);
        supportedLanguages.add(LanguageCode.MALTESE);
        supportedLanguages.add(LanguageCode.NORWEGIAN);
        supportedLanguages.add(LanguageCode.PERSIAN);
        supportedLanguages.add(LanguageCode.POLISH);
        supportedLanguages.add(LanguageCode.PORTUGUESE);
        supportedLanguages.add(LanguageCode.QUERETARO_OTOMI);
        supportedLanguages.add(LanguageCode.ROMANIAN);
        supportedLanguages.add(LanguageCode.RUSSIAN);
        supportedLanguages.add(LanguageCode.SAMOAN);
        supportedLanguages.add(LanguageCode.SERBIAN_CYRILLIC);
        supportedLanguages.add(LanguageCode.SERBIAN_LATIN);
        supportedLanguages.add(LanguageCode.SLOVAK);
        supportedLanguages.add(LanguageCode.SLOVENIAN);
        supportedLanguages.add(LanguageCode.SPANISH);
        supportedLanguages.add(LanguageCode.SWAHILI);
        supportedLanguages.add(LanguageCode.SWEDISH);
        supportedLanguages.add(LanguageCode.TAHITIAN);
        supportedLanguages.add(LanguageCode.TAMIL);
        supportedLanguages.add(LanguageCode.THAI);
        supportedLanguages.add(LanguageCode.TONGAN);
        supportedLanguages.add(LanguageCode.TURKISH);
        supportedLanguages.add(LanguageCode.UKRAINIAN);
        supportedLanguages.add(LanguageCode.URDU);
        supportedLanguages.add(LanguageCode.VIETNAMESE);
        supportedLanguages.add(LanguageCode.WELSH);
        supportedLanguages.add(LanguageCode.YUCATEC_MAYA);
    }

    /**
     * The listed languages use codes that differ from the registry tag. For example,
     * CHINESE_SIMPLIFIED becomes "zh-CHS" and NORWEGIAN becomes "nb". Every other code, AUTO
     * included, goes through LanguageRegistry.getTag.
     */
    static String toBingCode(LanguageCode languageCode) {
        if (languageCode == LanguageCode.BENGALI)
            return "bn-BD";
        else if (languageCode == LanguageCode.BOSNIAN)
            return "bs-Latn";
        else if ( languageCode == LanguageCode.CHINESE_SIMPLIFIED )
            return "zh-CHS";
        else if ( languageCode == LanguageCode.CHINESE_TRADITIONAL )
            return "zh-CHT";
        else if (languageCode == LanguageCode.FILIPINO)
            return "fil";
        else if (languageCode == LanguageCode.HEBREW)
            return "he";
        else if (languageCode == LanguageCode.NORWEGIAN)
            return "nb";
        else
            return LanguageRegistry.getTag(languageCode);
    }

    /**
     * Reverses toBingCode and also accepts "zh-Hans" and "zh-Hant", so either spelling maps to the
     * same Chinese variant. Converting back with toBingCode then always yields "zh-CHS" or
     * "zh-CHT". Unlisted codes are resolved by LanguageRegistry.getIdForTag.
     */
    static LanguageCode fromBingCode(String languageCode) {
        if ("bn-BD".equals(languageCode))
            return LanguageCode.BENGALI;
        else if ("bs-Latn".equals(languageCode))
            return LanguageCode.BOSNIAN;
        else if ("zh-Hans".equals(languageCode))
            return LanguageCode.CHINESE_SIMPLIFIED;
        else if ("zh-CHS".equals(languageCode))
            return LanguageCode.CHINESE_SIMPLIFIED;
        else if ( "zh-Hant".equals(languageCode) )
            return LanguageCode.CHINESE_TRADITIONAL;
        else if ( "zh-CHT".equals(languageCode) )
            return LanguageCode.CHINESE_TRADITIONAL;
        else if ("fil".equals(languageCode))
            return LanguageCode.FILIPINO;
        else if ("he".equals(languageCode))
            return LanguageCode.HEBREW;
        else if ("nb".equals(languageCode))
            return LanguageCode.NORWEGIAN;
        else
            return LanguageRegistry.getIdForTag(languageCode);
    }

    public static LanguageSet getSupportedLanguages() {
        return supportedLanguages;
    }

    public static LanguageSet getTranslatableLanguages() {
        // Computed only on the first call; later changes to the registry's allowed languages are
        // not reflected afterwards.
        if (translatableLanguages==null) {
            List<LanguageCode> languages = app.util2.ListUtils.intersect(
                    LanguageRegistry.getAllowedLanguages(), getSupportedLanguages());
            // Sorting uses the natural order of LanguageCode and happens before AUTO is inserted,
            // so AUTO always sits at index 0 ahead of the sorted languages.
            Collections.sort(languages);
            languages.add(0, LanguageCode.AUTO);
            translatableLanguages = new LanguageSet(languages);
        }
        return translatableLanguages;
    }

    /**
     * Returns the supported set, which unlike getTranslatableLanguages has no AUTO entry and is
     * not filtered by the registry.
     */
    public static LanguageSet getLanguageChoices() {
        return getSupportedLanguages();
    }

    /**
     * Returns true for AUTO as well, because the translatable set always includes it.
     */
    public static boolean isTranslatable(LanguageCode languageCode) {
        return getTranslatableLanguages().contains(languageCode);
    }
}
