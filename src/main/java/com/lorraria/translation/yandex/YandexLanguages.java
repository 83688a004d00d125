/*
 * Lists the languages supported by the Yandex translator and converts between LanguageCode values
 * and the tags used in Yandex requests. The static block fills the base set once when the class
 * loads, with 88 add calls in alphabetical order. toYandexCode replaces four codes with fixed tags
 * and sends everything else through LanguageRegistry.getTag. fromYandexCode reverses three tags
 * the same way and sends the rest through LanguageRegistry.getIdForTag. Because both Chinese codes
 * produce the same tag, the mapping is one-way for Chinese, as traced in the comments below.
 */
package com.lorraria.translation.yandex;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import java.util.ArrayList;

public class YandexLanguages {

    /**
     * Built once in the static block and never reassigned in this class.
     */
    private static LanguageSet supportedLanguages;

    static {
        // Starts from an empty list; AUTO is not among the added codes.
        YandexLanguages.supportedLanguages = new LanguageSet(new ArrayList<LanguageCode>());
        YandexLanguages.supportedLanguages.add(LanguageCode.AFRIKAANS);
        YandexLanguages.supportedLanguages.add(LanguageCode.ALBANIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.AMHARIC);
        YandexLanguages.supportedLanguages.add(LanguageCode.ARABIC);
        YandexLanguages.supportedLanguages.add(LanguageCode.ARMENIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.AZERBAIJANI);
        YandexLanguages.supportedLanguages.add(LanguageCode.BASQUE);
        YandexLanguages.supportedLanguages.add(LanguageCode.BELARUSIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.BENGALI);
        YandexLanguages.supportedLanguages.add(LanguageCode.BOSNIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.BULGARIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.BURMESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.CATALAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.CEBUANO);
        YandexLanguages.supportedLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
        YandexLanguages.supportedLanguages.add(LanguageCode.CHINESE_TRADITIONAL);
        YandexLanguages.supportedLanguages.add(LanguageCode.CROATIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.CZECH);
        YandexLanguages.supportedLanguages.add(LanguageCode.DANISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.DUTCH);
        YandexLanguages.supportedLanguages.add(LanguageCode.ENGLISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.ESPERANTO);
        YandexLanguages.supportedLanguages.add(LanguageCode.ESTONIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.FILIPINO);
        YandexLanguages.supportedLanguages.add(LanguageCode.FINNISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.FRENCH);
        YandexLanguages.supportedLanguages.add(LanguageCode.GALICIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.GEORGIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.GERMAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.GREEK);
        YandexLanguages.supportedLanguages.add(LanguageCode.GUJARATI);
        YandexLanguages.supportedLanguages.add(LanguageCode.HAITIAN_CREOLE);
        YandexLanguages.supportedLanguages.add(LanguageCode.HEBREW);
        YandexLanguages.supportedLanguages.add(LanguageCode.HINDI);
        YandexLanguages.supportedLanguages.add(LanguageCode.HUNGARIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.ICELANDIC);
        YandexLanguages.supportedLanguages.add(LanguageCode.INDONESIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.IRISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.ITALIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.JAPANESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.JAVANESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.KANNADA);
        YandexLanguages.supportedLanguages.add(LanguageCode.KAZAKH);
        YandexLanguages.supportedLanguages.add(LanguageCode.KHMER);
        YandexLanguages.supportedLanguages.add(LanguageCode.KOREAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.KYRGYZ);
        YandexLanguages.supportedLanguages.add(LanguageCode.LAO);
        YandexLanguages.supportedLanguages.add(LanguageCode.LATIN);
        YandexLanguages.supportedLanguages.add(LanguageCode.LATVIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.LITHUANIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.LUXEMBOURGISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.MACEDONIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.MALAGASY);
        YandexLanguages.supportedLanguages.add(LanguageCode.MALAY);
        YandexLanguages.supportedLanguages.add(LanguageCode.MALAYALAM);
        YandexLanguages.supportedLanguages.add(LanguageCode.MALTESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.MAORI);
        YandexLanguages.supportedLanguages.add(LanguageCode.MARATHI);
        YandexLanguages.supportedLanguages.add(LanguageCode.MONGOLIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.NEPALI);
        YandexLanguages.supportedLanguages.add(LanguageCode.NORWEGIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.PERSIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.POLISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.PORTUGUESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.PUNJABI);
        YandexLanguages.supportedLanguages.add(LanguageCode.ROMANIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.RUSSIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.SCOTS_GAELIC);
        YandexLanguages.supportedLanguages.add(LanguageCode.SERBIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.SINHALA);
        YandexLanguages.supportedLanguages.add(LanguageCode.SLOVAK);
        YandexLanguages.supportedLanguages.add(LanguageCode.SLOVENIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.SPANISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.SUNDANESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.SWAHILI);
        YandexLanguages.supportedLanguages.add(LanguageCode.SWEDISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.TAJIK);
        YandexLanguages.supportedLanguages.add(LanguageCode.TAMIL);
        YandexLanguages.supportedLanguages.add(LanguageCode.TELUGU);
        YandexLanguages.supportedLanguages.add(LanguageCode.THAI);
        YandexLanguages.supportedLanguages.add(LanguageCode.TURKISH);
        YandexLanguages.supportedLanguages.add(LanguageCode.UKRAINIAN);
        YandexLanguages.supportedLanguages.add(LanguageCode.URDU);
        YandexLanguages.supportedLanguages.add(LanguageCode.UZBEK);
        YandexLanguages.supportedLanguages.add(LanguageCode.VIETNAMESE);
        YandexLanguages.supportedLanguages.add(LanguageCode.WELSH);
        YandexLanguages.supportedLanguages.add(LanguageCode.XHOSA);
        YandexLanguages.supportedLanguages.add(LanguageCode.YIDDISH);
    }

    /**
     * Returns a fixed tag for four codes, checked in order, and otherwise the registry tag; the
     * first matching branch wins.
     */
    static String toYandexCode(final LanguageCode languageCode) {
        // Simplified and traditional Chinese share one tag, so a request built from either sends
        // the same language.
        if (languageCode == LanguageCode.CHINESE_SIMPLIFIED) {
            return "zh";
        }
        if (languageCode == LanguageCode.CHINESE_TRADITIONAL) {
            return "zh";
        }
        // A fixed tag is returned here in place of the registry's tag for Hebrew, so the request
        // uses this tag.
        if (languageCode == LanguageCode.HEBREW) {
            return "he";
        }
        // Javanese likewise gets a fixed tag that bypasses the registry.
        if (languageCode == LanguageCode.JAVANESE) {
            return "jv";
        }
        // Every other code, AUTO included, takes whatever tag the registry holds for it.
        return LanguageRegistry.getTag(languageCode);
    }

    /**
     * Reverses the overrides in toYandexCode before falling back to the registry lookup. Only
     * three tags are special-cased here, against four codes in toYandexCode.
     */
    static LanguageCode fromYandexCode(final String code) {
        // "zh" always comes back as CHINESE_SIMPLIFIED. A round trip from CHINESE_TRADITIONAL
        // gives "zh" and then CHINESE_SIMPLIFIED, so the traditional variant is lost.
        if ("zh".equals(code)) {
            return LanguageCode.CHINESE_SIMPLIFIED;
        }
        // Undoes the Hebrew override, so "he" maps back to HEBREW without asking the registry.
        if ("he".equals(code)) {
            return LanguageCode.HEBREW;
        }
        // Undoes the Javanese override the same way.
        if ("jv".equals(code)) {
            return LanguageCode.JAVANESE;
        }
        // Any other tag, including null, is resolved by the registry, and what comes back for an
        // unknown tag depends on LanguageRegistry.
        return LanguageRegistry.getIdForTag(code);
    }
}
