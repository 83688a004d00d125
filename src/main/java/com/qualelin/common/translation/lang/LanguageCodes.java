/*
 * Maps LanguageId values to the language codes that Google Cloud OCR and several translation
 * services expect, and keeps per-service lists of usable source and target languages. One HashMap,
 * filled when the class loads, supplies the default code for each id. Each service's forward
 * method first checks its own overrides and then falls back to that map; each reverse method
 * checks its override codes and then scans the map's entries. The target lists and the OCR list
 * are fixed at class load, while the source lists and the purchase list stay null until init runs.
 * init combines a caller's language list, or a default set, with each service's array, then merges
 * three of the resulting source lists into the purchase list.
 */
package com.qualelin.common.translation.lang;

import android.support.annotation.Nullable;

import com.qualelin.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.qualelin.common.translation.lang.LanguageId.*;

/**
 * All state is static and is built in the order the fields and blocks appear, because Java runs
 * static initializers top to bottom. Every array must therefore stay above the LanguageIdArray or
 * static block that reads it, or that reader sees null.
 */
public class LanguageCodes {
    /**
     * Holds the default code for each id and is filled by the first static block. Forward lookups
     * for an id never put there, such as CHINESE_CLASSIC, get null back from get. Reverse lookups
     * scan its entries in HashMap iteration order, which is not fixed.
     */
    private static HashMap<LanguageId, String> languageCodeMap = new HashMap<>();

    /**
     * These five source lists are assigned only by the init helpers below. They are null until
     * init has run, and each later init call replaces all of them.
     */
    private static LanguageIdArray supportedSourceLanguagesGoogle;
    private static LanguageIdArray supportedSourceLanguagesBing;
    private static LanguageIdArray supportedSourceLanguagesYandex;
    private static LanguageIdArray supportedSourceLanguagesPapago;
    private static LanguageIdArray supportedSourceLanguagesBaidu;

    // OCR supported languages
    private static final LanguageId[] googleCloudOCRSupport = new LanguageId[] {
            AFRIKAANS,
            ARABIC,
            ASSAMESE,
            AZERBAIJANI,
            BELARUSIAN,
            BENGALI,
            BULGARIAN,
            CATALAN,
            CHINESE_SIMPLIFIED,
            CHINESE_TRADITIONAL,
            CROATIAN,
            CZECH,
            DANISH,
            DUTCH,
            ENGLISH,
            ESTONIAN,
            FILIPINO,
            FINNISH,
            FRENCH,
            GERMAN,
            GREEK,
            HEBREW,
            HINDI,
            HUNGARIAN,
            ICELANDIC,
            INDONESIAN,
            ITALIAN,
            JAPANESE,
            KAZAKH,
            KOREAN,
            KYRGYZ,
            LATVIAN,
            LITHUANIAN,
            MACEDONIAN,
            MARATHI,
            MONGOLIAN,
            NEPALI,
            NORWEGIAN,
            PASHTO,
            PERSIAN,
            POLISH,
            PORTUGUESE,
            ROMANIAN,
            RUSSIAN,
            SANSKRIT,
            SERBIAN,
            SLOVAK,
            SLOVENIAN,
            SPANISH,
            SWEDISH,
            TAMIL,
            THAI,
            TURKISH,
            UKRAINIAN,
            URDU,
            UZBEK,
            VIETNAMESE,
    };

    /**
     * Used twice: it is subtracted from the OCR array to build the OCR-only list, and init joins
     * it with the OCR array to form the default language set when no explicit list is given.
     */
    private static final LanguageId[] latinScriptLanguages = new LanguageId[] {
        AFAR,
        AFRIKAANS,
        ALBANIAN,
        ARAGONESE,
        ASTURIAN,
        AYMARA,
        BASQUE,
        BELARUSIAN,
        BERBER,
        BISLAMA,
        BOSNIAN,
        BRETON,
        CATALAN,
        CEBUANO,
        CHAMORRO,
        CHEROKEE,
        CORNISH,
        CORSICAN,
        CREE,
        CROATIAN,
        CZECH,
        DANISH,
        DUTCH,
        ENGLISH,
        ESPERANTO,
        ESTONIAN,
        FAROESE,
        FIJIAN,
        FILIPINO,
        FINNISH,
        FRENCH,
        FRISIAN_SATERLAND,
        FRISIAN_NORTHERN,
        FRISIAN_WESTERN,
        FULA,
        GALICIAN,
        GERMAN,
        GIKUYU,
        GUARANÍ,
        HAITIAN_CREOLE,
        HAUSA,
        HAWAIIAN,
        HIRI_MOTU,
        HMONG,
        HUNGARIAN,
        ICELANDIC,
        IDO,
        IGBO,
        ILOCANO,
        INDONESIAN,
        INTERLINGUA,
        INNU_AIMUN,
        IRISH,
        ITALIAN,
        JAVANESE,
        JUDEO_SPANISH,
        KABYLE,
        KHASI,
        KINYARWANDA,
        KIRUNDI,
        KONGO,
        KONKANI,
        KURDISH,
        LATIN,
        LATVIAN,
        LAZ,
        LINGALA,
        LITHUANIAN,
        LUGANDA,
        LUXEMBOURGISH,
        MAORI,
        MALAGASY,
        MALAY,
        MALTESE,
        MANX,
        MARSHALLESE,
        MOLDOVAN,
        MONTENEGRIN,
        NAHUATL,
        NAURUAN,
        NDEBELE_NORTHERN,
        NDEBELE_SOUTHERN,
        NORWEGIAN,
        OCCITAN,
        OROMO,
        PALAUAN,
        POLISH,
        PORTUGUESE,
        QUECHUA,
        ROHINGYA,
        ROMANIAN,
        ROMANSH,
        SAMOAN,
        SCOTS,
        SCOTS_GAELIC,
        SERBIAN,
        SESOTHO,
        SEYCHELLOIS_CREOLE,
        SHONA,
        SLOVAK,
        SLOVENIAN,
        SOMALI,
        SOTHO_NORTHERN,
        SPANISH,
        SWAHILI,
        SWEDISH,
        SWATI,
        TAHITIAN,
        TATAR,
        TETUM,
        TOK_PISIN,
        TONGAN,
        TSONGA,
        TSWANA,
        TUNISIAN_ARABIC,
        TURKISH,
        TURKMEN,
        TUROYO,
        UZBEK,
        VENDA,
        VIETNAMESE,
        VASTESE,
        VOLAPÜK,
        VÕRO,
        WALLOON,
        WELSH,
        WOLOF,
        XHOSA,
        YORUBA,
        ZAZAKI,
        ZULU,
    };

    /**
     * AUTO is listed here as well, so a membership test against the non-spacing list also matches
     * AUTO.
     */
    private static final LanguageId[] nonSpacingLanguage = new LanguageId[] {
            AUTO,
            BURMESE,
            CANTONESE,
            JAPANESE,
            LAO,
            THAI,
    };

    /**
     * Built once at class load; getNonSpacingLanguages returns this same instance on every call.
     */
    private static LanguageIdArray nonSpacingLanguages = new LanguageIdArray(Arrays.asList(nonSpacingLanguage));

    // Translation
    private static final LanguageId[] googleCloudTranslationSupport = new LanguageId[] {
        AFRIKAANS,
        ALBANIAN,
        AMHARIC,
        ARABIC,
        ARMENIAN,
        AZERBAIJANI,
        BASQUE,
        BELARUSIAN,
        BENGALI,
        BOSNIAN,
        BULGARIAN,
        BURMESE,
        CATALAN,
        CEBUANO,
        CHINESE_SIMPLIFIED,
        CHINESE_TRADITIONAL,
        CORSICAN,
        CROATIAN,
        CZECH,
        DANISH,
        DUTCH,
        ENGLISH,
        ESPERANTO,
        ESTONIAN,
        FILIPINO,
        FINNISH,
        FRENCH,
        FRISIAN,
        GALICIAN,
        GEORGIAN,
        GERMAN,
        GREEK,
        GUJARATI,
        HAITIAN_CREOLE,
        HAUSA,
        HAWAIIAN,
        HEBREW,
        HINDI,
        HMONG,
        HUNGARIAN,
        ICELANDIC,
        IGBO,
        INDONESIAN,
        IRISH,
        ITALIAN,
        JAPANESE,
        JAVANESE,
        KANNADA,
        KAZAKH,
        KHMER,
        KOREAN,
        KURDISH,
        KYRGYZ,
        LAO,
        LATIN,
        LATVIAN,
        LITHUANIAN,
        LUXEMBOURGISH,
        MACEDONIAN,
        MALAGASY,
        MALAY,
        MALAYALAM,
        MALTESE,
        MAORI,
        MARATHI,
        MONGOLIAN,
        NEPALI,
        NORWEGIAN,
        NYANJA,
        PASHTO,
        PERSIAN,
        POLISH,
        PORTUGUESE,
        PUNJABI,
        ROMANIAN,
        RUSSIAN,
        SAMOAN,
        SCOTS_GAELIC,
        SERBIAN,
        SESOTHO,
        SHONA,
        SINDHI,
        SINHALA,
        SLOVAK,
        SLOVENIAN,
        SOMALI,
        SPANISH,
        SUNDANESE,
        SWAHILI,
        SWEDISH,
        TAJIK,
        TAMIL,
        TELUGU,
        THAI,
        TURKISH,
        UKRAINIAN,
        URDU,
        UZBEK,
        VIETNAMESE,
        WELSH,
        XHOSA,
        YIDDISH,
        YORUBA,
        ZULU
    };

    static {
        // The codes stored here are the Google translation form. The Bing, Yandex and Baidu
        // methods override some of them before falling back; for example, HEBREW is stored as iw,
        // but Bing and Yandex send he.
        languageCodeMap.put(AUTO,                   "auto");
        languageCodeMap.put(AFAR,                   "aa");
        languageCodeMap.put(AFRIKAANS,              "af");
        languageCodeMap.put(ALBANIAN,               "sq");
        languageCodeMap.put(AMHARIC,                "am");
        languageCodeMap.put(ARABIC,                 "ar");
        languageCodeMap.put(ARAGONESE,              "an");
        languageCodeMap.put(ARMENIAN,               "hy");
        languageCodeMap.put(ASSAMESE,               "as");
        languageCodeMap.put(ASTURIAN,               "ast");
        languageCodeMap.put(AYMARA,                 "ay");
        languageCodeMap.put(AZERBAIJANI,            "az");
        languageCodeMap.put(BASQUE,                 "eu");
        languageCodeMap.put(BELARUSIAN,             "be");
        languageCodeMap.put(BENGALI,                "bn");
        languageCodeMap.put(BERBER,                 "ber");
        languageCodeMap.put(BISLAMA,                "bi");
        languageCodeMap.put(BOSNIAN,                "bs");
        languageCodeMap.put(BRETON,                 "br");
        languageCodeMap.put(BULGARIAN,              "bg");
        languageCodeMap.put(BURMESE,                "my");
        languageCodeMap.put(CANTONESE,              "yue");
        languageCodeMap.put(CATALAN,                "ca");
        languageCodeMap.put(CEBUANO,                "ceb");
        languageCodeMap.put(CHAMORRO,               "ch");
        languageCodeMap.put(CHEROKEE,               "chr");
        // Google gets the region-suffixed forms, while the OCR and Yandex methods send plain zh
        // for both of these ids, and Bing and Baidu send their own forms.
        languageCodeMap.put(CHINESE_SIMPLIFIED,     "zh-CN");
        languageCodeMap.put(CHINESE_TRADITIONAL,    "zh-TW");
        languageCodeMap.put(CORNISH,                "kw");
        languageCodeMap.put(CORSICAN,               "co");
        languageCodeMap.put(CREE,                   "cr");
        languageCodeMap.put(CROATIAN,               "hr");
        languageCodeMap.put(CZECH,                  "cs");
        languageCodeMap.put(DANISH,                 "da");
        languageCodeMap.put(DUTCH,                  "nl");
        languageCodeMap.put(ENGLISH,                "en");
        languageCodeMap.put(ESPERANTO,              "eo");
        languageCodeMap.put(ESTONIAN,               "et");
        languageCodeMap.put(FAROESE,                "fo");
        languageCodeMap.put(FIJIAN,                 "fj");
        languageCodeMap.put(FILIPINO,               "tl");
        languageCodeMap.put(FINNISH,                "fi");
        languageCodeMap.put(FRENCH,                 "fr");
        languageCodeMap.put(FRISIAN,                "fy");
        languageCodeMap.put(FRISIAN_SATERLAND,      "stq");
        languageCodeMap.put(FRISIAN_NORTHERN,       "frr");
        languageCodeMap.put(FRISIAN_WESTERN,        "fry");
        languageCodeMap.put(FULA,                   "ff");
        languageCodeMap.put(GALICIAN,               "gl");
        languageCodeMap.put(GEORGIAN,               "ka");
        languageCodeMap.put(GERMAN,                 "de");
        languageCodeMap.put(GIKUYU,                 "ki");
        languageCodeMap.put(GREEK,                  "el");
        languageCodeMap.put(GUARANÍ,                "gug");
        languageCodeMap.put(GUJARATI,               "gu");
        languageCodeMap.put(HAITIAN_CREOLE,         "ht");
        languageCodeMap.put(HAUSA,                  "ha");
        languageCodeMap.put(HAWAIIAN,               "haw");
        languageCodeMap.put(HEBREW,                 "iw");
        languageCodeMap.put(HINDI,                  "hi");
        languageCodeMap.put(HIRI_MOTU,              "ho");
        languageCodeMap.put(HMONG,                  "hmn");
        languageCodeMap.put(HMONG_DAW,              "mww");
        languageCodeMap.put(HUNGARIAN,              "hu");
        languageCodeMap.put(ICELANDIC,              "is");
        languageCodeMap.put(IDO,                    "io");
        languageCodeMap.put(IGBO,                   "ig");
        languageCodeMap.put(ILOCANO,                "ilo");
        languageCodeMap.put(INDONESIAN,             "id");
        languageCodeMap.put(INNU_AIMUN,             "moe");
        languageCodeMap.put(INTERLINGUA,            "ina");
        languageCodeMap.put(IRISH,                  "ga");
        languageCodeMap.put(ITALIAN,                "it");
        languageCodeMap.put(JAPANESE,               "ja");
        // Yandex overrides this with jv and also accepts jv in replies, so jw is used only by the
        // services that read the map directly.
        languageCodeMap.put(JAVANESE,               "jw");
        languageCodeMap.put(JUDEO_SPANISH,          "lad");
        languageCodeMap.put(KABYLE,                 "kab");
        languageCodeMap.put(KANNADA,                "kn");
        languageCodeMap.put(KAZAKH,                 "kk");
        languageCodeMap.put(KHASI,                  "kha");
        languageCodeMap.put(KHMER,                  "km");
        languageCodeMap.put(KINYARWANDA,            "rw");
        languageCodeMap.put(KIRUNDI,                "rn");
        languageCodeMap.put(KLINGON,                "tlh");
        languageCodeMap.put(KLINGON_PLQAD,          "tlh-Qaak");
        languageCodeMap.put(KONGO,                  "kg");
        languageCodeMap.put(KONKANI,                "kok");
        languageCodeMap.put(KOREAN,                 "ko");
        languageCodeMap.put(KURDISH,                "ku");
        languageCodeMap.put(KYRGYZ,                 "ky");
        languageCodeMap.put(LAO,                    "lo");
        languageCodeMap.put(LATIN,                  "la");
        languageCodeMap.put(LATVIAN,                "lv");
        languageCodeMap.put(LAZ,                    "lzz");
        languageCodeMap.put(LEVANTINE_NORTHERN,     "apc");
        languageCodeMap.put(LEVANTINE_SOUTHERN,     "ajp");
        languageCodeMap.put(LINGALA,                "ln");
        languageCodeMap.put(LITHUANIAN,             "lt");
        languageCodeMap.put(LUGANDA,                "lg");
        languageCodeMap.put(LUXEMBOURGISH,          "lb");
        languageCodeMap.put(MACEDONIAN,             "mk");
        languageCodeMap.put(MALAGASY,               "mg");
        languageCodeMap.put(MALAY,                  "ms");
        languageCodeMap.put(MALAYALAM,              "ml");
        languageCodeMap.put(MALTESE,                "mt");
        languageCodeMap.put(MANX,                   "gv");
        languageCodeMap.put(MAORI,                  "mi");
        languageCodeMap.put(MARATHI,                "mr");
        languageCodeMap.put(MARSHALLESE,            "mh");
        languageCodeMap.put(MOLDOVAN,               "mo");
        languageCodeMap.put(MONGOLIAN,              "mn");
        languageCodeMap.put(MONTENEGRIN,            "cnr");
        languageCodeMap.put(NAHUATL,                "nah");
        languageCodeMap.put(NAURUAN,                "na");
        languageCodeMap.put(NDEBELE_NORTHERN,       "nde");
        languageCodeMap.put(NDEBELE_SOUTHERN,       "nr");
        languageCodeMap.put(NEPALI,                 "ne");
        // Bing sends nb instead. A Bing reply of either nb or no still resolves to NORWEGIAN: nb
        // through the override, no through the map scan.
        languageCodeMap.put(NORWEGIAN,              "no");
        languageCodeMap.put(NYANJA,                 "ny");
        languageCodeMap.put(OCCITAN,                "oc");
        languageCodeMap.put(OROMO,                  "om");
        languageCodeMap.put(PALAUAN,                "pau");
        languageCodeMap.put(PASHTO,                 "ps");
        languageCodeMap.put(PERSIAN,                "fa");
        languageCodeMap.put(POLISH,                 "pl");
        languageCodeMap.put(PORTUGUESE,             "pt");
        languageCodeMap.put(PUNJABI,                "pa");
        languageCodeMap.put(QUECHUA,                "qu");
        languageCodeMap.put(QUERETARO_OTOMI,        "otq");
        languageCodeMap.put(ROHINGYA,               "rhg");
        languageCodeMap.put(ROMANIAN,               "ro");
        languageCodeMap.put(ROMANSH,                "rm");
        languageCodeMap.put(RUSSIAN,                "ru");
        languageCodeMap.put(SAMOAN,                 "sm");
        languageCodeMap.put(SANSKRIT,               "sa");
        languageCodeMap.put(SCOTS,                  "sco");
        languageCodeMap.put(SCOTS_GAELIC,           "gd");
        languageCodeMap.put(SERBIAN,                "sr");
        languageCodeMap.put(SERBIAN_CYRILLIC,       "sr-Cyrl");
        languageCodeMap.put(SERBIAN_LATIN,          "sr-Latn");
        languageCodeMap.put(SESOTHO,                "st");
        languageCodeMap.put(SEYCHELLOIS_CREOLE,     "crs");
        languageCodeMap.put(SHONA,                  "sn");
        languageCodeMap.put(SINDHI,                 "sd");
        languageCodeMap.put(SINHALA,                "si");
        languageCodeMap.put(SLOVAK,                 "sk");
        languageCodeMap.put(SLOVENIAN,              "sl");
        languageCodeMap.put(SOMALI,                 "so");
        languageCodeMap.put(SOTHO_NORTHERN,         "nso");
        languageCodeMap.put(SPANISH,                "es");
        languageCodeMap.put(SUNDANESE,              "su");
        languageCodeMap.put(SWAHILI,                "sw");
        languageCodeMap.put(SWATI,                  "ss");
        languageCodeMap.put(SWEDISH,                "sv");
        languageCodeMap.put(TAHITIAN,               "ty");
        languageCodeMap.put(TAJIK,                  "tg");
        languageCodeMap.put(TAMIL,                  "ta");
        languageCodeMap.put(TATAR,                  "tt");
        languageCodeMap.put(TELUGU,                 "te");
        languageCodeMap.put(TETUM,                  "tet");
        languageCodeMap.put(THAI,                   "th");
        languageCodeMap.put(TOK_PISIN,              "tpi");
        languageCodeMap.put(TONGAN,                 "to");
        languageCodeMap.put(TSONGA,                 "ts");
        languageCodeMap.put(TSWANA,                 "tn");
        languageCodeMap.put(TUNISIAN_ARABIC,        "aeb");
        languageCodeMap.put(TURKISH,                "tr");
        languageCodeMap.put(TURKMEN,                "tk");
        languageCodeMap.put(TUROYO,                 "tru");
        languageCodeMap.put(UKRAINIAN,              "uk");
        languageCodeMap.put(URDU,                   "ur");
        languageCodeMap.put(UZBEK,                  "uz");
        languageCodeMap.put(VASTESE,                "nap");
        languageCodeMap.put(VENDA,                  "ve");
        languageCodeMap.put(VIETNAMESE,             "vi");
        languageCodeMap.put(VOLAPÜK,                "vo");
        languageCodeMap.put(VÕRO,                   "vro");
        languageCodeMap.put(WALLOON,                "wa");
        languageCodeMap.put(WELSH,                  "cy");
        languageCodeMap.put(WOLOF,                  "wo");
        languageCodeMap.put(XHOSA,                  "xh");
        languageCodeMap.put(YIDDISH,                "yi");
        languageCodeMap.put(YORUBA,                 "yo");
        languageCodeMap.put(YUCATEC_MAYA,           "yua");
        languageCodeMap.put(ZAZAKI,                 "zza");
        languageCodeMap.put(ZULU,                   "zu");
    }

    /**
     * Read through getSupportedOCRLanguagesGoogle. It leaves out the Latin-script OCR ids, so
     * ENGLISH, for example, is absent even though the OCR array lists it.
     */
    private static LanguageIdArray onlyGoogleCloudOCRSupportLanguages;

    static {
        // OCR languages that are not in the latin script list, sorted, with AUTO first
        Set<LanguageId> ocrOnlyLanguages = new HashSet<>(Arrays.asList(googleCloudOCRSupport));
        // Worked example: AFRIKAANS is in both arrays and is dropped, while ARABIC appears only in
        // the OCR array and stays.
        ocrOnlyLanguages.removeAll(new HashSet<>(Arrays.asList(latinScriptLanguages)));
        List<LanguageId> ocrOnlyLanguageList = new ArrayList<>(ocrOnlyLanguages);
        // A HashSet gives no fixed order, so sorting by LanguageId's natural order is what keeps
        // this list the same from run to run.
        Collections.sort(ocrOnlyLanguageList);
        // Inserted after sorting so that AUTO sits at index 0 whatever its place in the natural
        // order.
        ocrOnlyLanguageList.add(0, LanguageId.AUTO);
        onlyGoogleCloudOCRSupportLanguages = new LanguageIdArray(ocrOnlyLanguageList);
    }

    /**
     * Target lists are built from the full service arrays at class load and are never filtered by
     * init. A target list can therefore hold ids its source list lacks; for example, ARMENIAN is a
     * Google target but lies in neither array that init joins for its default set.
     */
    private static LanguageIdArray supportedTargetLanguagesGoogle = new LanguageIdArray(Arrays.asList(googleCloudTranslationSupport));


    // Bing
    private static final LanguageId[] bingTranslationSupport = new LanguageId[] {
            AFRIKAANS,              // af
            ARABIC,                 // ar
            BENGALI,                // bn-BD
            BOSNIAN,                // bs-Latn
            BULGARIAN,              // bg
            CANTONESE,              // yue
            CATALAN,                // ca
            CHINESE_SIMPLIFIED,     // zh-Hans or zh-CHS
            CHINESE_TRADITIONAL,    // zh-Hant or zh-CHT
            CROATIAN,               // hr
            CZECH,                  // cs
            DANISH,                 // da
            DUTCH,                  // nl
            ENGLISH,                // en
            ESTONIAN,               // et
            FIJIAN,                 // fj
            FILIPINO,               // fil
            FINNISH,                // fi
            FRENCH,                 // fr
            GERMAN,                 // de
            GREEK,                  // el
            HAITIAN_CREOLE,         // ht
            HEBREW,                 // he
            HINDI,                  // hi
            HMONG_DAW,              // mww
            HUNGARIAN,              // hu
            ICELANDIC,              // is
            INDONESIAN,             // id
            ITALIAN,                // it
            JAPANESE,               // ja
            KLINGON,                // tlh
            KLINGON_PLQAD,          // tlh-Qaak
            KOREAN,                 // ko
            LATVIAN,                // lv
            LITHUANIAN,             // lt
            MALAGASY,               // mg
            MALAY,                  // ms
            MALTESE,                // mt
            NORWEGIAN,              // nb
            PERSIAN,                // fa
            POLISH,                 // pl
            PORTUGUESE,             // pt
            QUERETARO_OTOMI,        // otq
            ROMANIAN,               // ro
            RUSSIAN,                // ru
            SAMOAN,                 // sm
            SERBIAN_CYRILLIC,       // sr-Cyrl
            SERBIAN_LATIN,          // sr-Latn
            SLOVAK,                 // sk
            SLOVENIAN,              // sl
            SPANISH,                // es
            SWAHILI,                // sw
            SWEDISH,                // sv
            TAHITIAN,               // ty
            TAMIL,                  // ta
            THAI,                   // th
            TONGAN,                 // to
            TURKISH,                // tr
            UKRAINIAN,              // uk
            URDU,                   // ur
            VIETNAMESE,             // vi
            WELSH,                  // cy
            YUCATEC_MAYA,           // yua
    };

    /**
     * KLINGON and HMONG_DAW are Bing targets, yet neither appears in the OCR array or the
     * Latin-script array, the two arrays init joins for its default set.
     */
    private static LanguageIdArray supportedTargetLanguagesBing = new LanguageIdArray(Arrays.asList(bingTranslationSupport));

    // Yandex
    private static final LanguageId[] yandexTranslationSupport = new LanguageId[] {
            AFRIKAANS,
            ALBANIAN,
            AMHARIC,
            ARABIC,
            ARMENIAN,
            AZERBAIJANI,
            BASQUE,
            BELARUSIAN,
            BENGALI,
            BOSNIAN,
            BULGARIAN,
            BURMESE,
            CATALAN,
            CEBUANO,
            CHINESE_SIMPLIFIED,
            CHINESE_TRADITIONAL,
            CROATIAN,
            CZECH,
            DANISH,
            DUTCH,
            ENGLISH,
            ESPERANTO,
            ESTONIAN,
            FILIPINO,
            FINNISH,
            FRENCH,
            GALICIAN,
            GEORGIAN,
            GERMAN,
            GREEK,
            GUJARATI,
            HAITIAN_CREOLE,
            HEBREW,
            HINDI,
            HUNGARIAN,
            ICELANDIC,
            INDONESIAN,
            IRISH,
            ITALIAN,
            JAPANESE,
            JAVANESE,
            KANNADA,
            KAZAKH,
            KHMER,
            KOREAN,
            KYRGYZ,
            LAO,
            LATIN,
            LATVIAN,
            LITHUANIAN,
            LUXEMBOURGISH,
            MACEDONIAN,
            MALAGASY,
            MALAY,
            MALAYALAM,
            MALTESE,
            MAORI,
            MARATHI,
            MONGOLIAN,
            NEPALI,
            NORWEGIAN,
            PERSIAN,
            POLISH,
            PORTUGUESE,
            PUNJABI,
            ROMANIAN,
            RUSSIAN,
            SCOTS_GAELIC,
            SERBIAN,
            SINHALA,
            SLOVAK,
            SLOVENIAN,
            SPANISH,
            SUNDANESE,
            SWAHILI,
            SWEDISH,
            TAJIK,
            TAMIL,
            TELUGU,
            THAI,
            TURKISH,
            UKRAINIAN,
            URDU,
            UZBEK,
            VIETNAMESE,
            WELSH,
            XHOSA,
            YIDDISH
    };

    /**
     * The Yandex array has exactly two uses: this target list and the Yandex source list built by
     * init. That source list is not merged into the purchase list.
     */
    private static LanguageIdArray supportedTargetLanguagesYandex = new LanguageIdArray(Arrays.asList(yandexTranslationSupport));

    // Papago
    private static final LanguageId[] papagoTranslationSupport = new LanguageId[] {
            CHINESE_SIMPLIFIED,
            CHINESE_TRADITIONAL,
            ENGLISH,
            FRENCH,
            GERMAN,
            INDONESIAN,
            ITALIAN,
            JAPANESE,
            KOREAN,
            RUSSIAN,
            SPANISH,
            THAI,
            VIETNAMESE,
    };

    /**
     * Every id in the Papago array also appears in the OCR array, so init's default set includes
     * each of them.
     */
    private static LanguageIdArray supportedTargetLanguagesPapago = new LanguageIdArray(Arrays.asList(papagoTranslationSupport));

    // Baidu
    private static final LanguageId[] baiduTranslationSupport = new LanguageId[] {
            ARABIC,
            BULGARIAN,
            CANTONESE,
            CHINESE_CLASSIC,
            CHINESE_SIMPLIFIED,
            CHINESE_TRADITIONAL,
            CZECH,
            DANISH,
            DUTCH,
            ENGLISH,
            ESTONIAN,
            FINNISH,
            FRENCH,
            GERMAN,
            GREEK,
            HUNGARIAN,
            ITALIAN,
            JAPANESE,
            KOREAN,
            POLISH,
            PORTUGUESE,
            ROMANIAN,
            RUSSIAN,
            SLOVENIAN,
            SPANISH,
            SWEDISH,
            THAI,
            VIETNAMESE,
    };

    /**
     * CANTONESE and CHINESE_CLASSIC are Baidu targets but appear in neither array that forms
     * init's default set. CHINESE_CLASSIC also has no map entry, so only the Baidu methods give it
     * a code.
     */
    private static LanguageIdArray supportedTargetLanguagesBaidu = new LanguageIdArray(Arrays.asList(baiduTranslationSupport));

    /**
     * Assigned only at the end of init, so getSupportedPurchaseLanguages returns null before the
     * first init call.
     */
    private static LanguageIdArray supportedPurchaseLanguages;

    /**
     * Both Chinese ids collapse to zh for OCR. Every other id, AUTO included, comes from the map,
     * so AUTO yields auto and an unmapped id yields null.
     */
    public static String getGoogleOCRLanguageCode(LanguageId languageId) {
        if (languageId == LanguageId.CHINESE_SIMPLIFIED) {
            return "zh";
        }
        if (languageId == LanguageId.CHINESE_TRADITIONAL) {
            return "zh";
        }
        return languageCodeMap.get(languageId);
    }

    /**
     * Google uses the map unchanged: CHINESE_TRADITIONAL gives zh-TW, and an id absent from the
     * map gives null.
     */
    public static String getGoogleTranslationLanguageCode(LanguageId languageId) {
        return languageCodeMap.get(languageId);
    }

    /**
     * Scans every map entry in turn and returns the first id whose code equals the argument. A
     * null or unknown code matches nothing and yields null.
     */
    @Nullable
    public static LanguageId getGoogleTranslationLanguageIdByCode(String googleLanguageCode) {
        for (Map.Entry<LanguageId, String> entry : languageCodeMap.entrySet()) {
            if (entry.getValue().equals(googleLanguageCode)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the shared static instance on every call rather than building a new list.
     */
    public static LanguageIdArray getNonSpacingLanguages() {
        return nonSpacingLanguages;
    }

    /**
     * Despite its broad name, this returns the OCR-only list from the static block: AUTO plus the
     * OCR ids outside the Latin-script array, not the whole OCR array.
     */
    public static LanguageIdArray getSupportedOCRLanguagesGoogle() {
        return onlyGoogleCloudOCRSupportLanguages;
    }

    /**
     * Holds the sorted Bing, Google and Papago source ids, without AUTO.
     */
    public static LanguageIdArray getSupportedPurchaseLanguages() {
        return supportedPurchaseLanguages;
    }

    /**
     * The five source getters return whatever the last init call stored, or null if init has not
     * run.
     */
    public static LanguageIdArray getSupportedSourceLanguagesBaidu() {
        return supportedSourceLanguagesBaidu;
    }

    public static LanguageIdArray getSupportedSourceLanguagesBing() {
        return supportedSourceLanguagesBing;
    }

    public static LanguageIdArray getSupportedSourceLanguagesGoogle() {
        return supportedSourceLanguagesGoogle;
    }

    public static LanguageIdArray getSupportedSourceLanguagesPapago() {
        return supportedSourceLanguagesPapago;
    }

    public static LanguageIdArray getSupportedSourceLanguagesYandex() {
        return supportedSourceLanguagesYandex;
    }

    /**
     * The target getters return lists built at class load, so unlike the source getters they never
     * return null.
     */
    public static LanguageIdArray getSupportedTargetLanguagesBaidu() {
        return supportedTargetLanguagesBaidu;
    }

    public static LanguageIdArray getSupportedTargetLanguagesBing() {
        return supportedTargetLanguagesBing;
    }

    public static LanguageIdArray getSupportedTargetLanguagesGoogle() {
        return supportedTargetLanguagesGoogle;
    }

    public static LanguageIdArray getSupportedTargetLanguagesPapago() {
        return supportedTargetLanguagesPapago;
    }

    public static LanguageIdArray getSupportedTargetLanguagesYandex() {
        return supportedTargetLanguagesYandex;
    }

    /**
     * Seven ids get Bing-specific codes before the map fallback. For example, CHINESE_SIMPLIFIED
     * gives zh-CHS here instead of the map's zh-CN, while ENGLISH falls through to en.
     */
    public static String getBingTranslationLanguageCode(LanguageId languageId) {
        if (languageId == LanguageId.BENGALI) {
            return "bn-BD";
        }

        if (languageId == LanguageId.BOSNIAN) {
            return "bs-Latn";
        }

        // Sends zh-CHS; the reverse method accepts both zh-CHS and zh-Hans, so either form in a
        // reply maps back to this id.
        if (languageId == LanguageId.CHINESE_SIMPLIFIED) {
            return "zh-CHS";
        }

        if (languageId == LanguageId.CHINESE_TRADITIONAL) {
            return "zh-CHT";
        }

        // The map's tl is replaced by fil here. The reverse method maps fil back before its scan,
        // and tl still reaches FILIPINO through the scan.
        if (languageId == LanguageId.FILIPINO) {
            return "fil";
        }

        if (languageId == LanguageId.HEBREW) {
            return "he";
        }

        if (languageId == LanguageId.NORWEGIAN) {
            return "nb";
        }

        return languageCodeMap.get(languageId);
    }

    /**
     * Checks the Bing-only codes first, calling equals on the literal so that a null argument
     * matches none of them without throwing. It then scans the map the same way the Google lookup
     * does.
     */
    @Nullable
    public static LanguageId getBingTranslationLanguageIdByCode(String code) {
        if ("bn-BD".equals(code)) {
            return LanguageId.BENGALI;
        }

        if ("bs-Latn".equals(code)) {
            return LanguageId.BOSNIAN;
        }

        // Both zh-Hans and zh-CHS resolve to CHINESE_SIMPLIFIED, so a reply in either naming maps
        // back to the same id.
        if ("zh-Hans".equals(code)) {
            return LanguageId.CHINESE_SIMPLIFIED;
        }

        if ("zh-CHS".equals(code)) {
            return LanguageId.CHINESE_SIMPLIFIED;
        }
        if ("zh-Hant".equals(code)) {
            return LanguageId.CHINESE_TRADITIONAL;
        }
        if ("zh-CHT".equals(code)) {
            return LanguageId.CHINESE_TRADITIONAL;
        }
        if ("fil".equals(code)) {
            return LanguageId.FILIPINO;
        }
        // he must be caught here, because the map stores HEBREW as iw and the scan would find no
        // match.
        if ("he".equals(code)) {
            return LanguageId.HEBREW;
        }
        if ("nb".equals(code)) {
            return LanguageId.NORWEGIAN;
        }

        // Codes Bing shares with the map resolve here; for example, de gives GERMAN. Because no
        // override claims it, a map code such as zh-CN also resolves here, to CHINESE_SIMPLIFIED.
        for (Map.Entry<LanguageId, String> entry : languageCodeMap.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Both Chinese ids become zh, so the round trip loses information: the reverse method turns zh
     * back into CHINESE_SIMPLIFIED, never CHINESE_TRADITIONAL.
     */
    public static String getYandexTranslationLanguageCode(LanguageId languageId) {

        if (languageId == CHINESE_SIMPLIFIED) {
            return "zh";
        }
        if (languageId == CHINESE_TRADITIONAL) {
            return "zh";
        }
        if (languageId == HEBREW) {
            return "he";
        }
        // Yandex's jv replaces the map's jw, just as he replaces iw for HEBREW above.
        if (languageId == JAVANESE) {
            return "jv";
        }

        return languageCodeMap.get(languageId);
    }

    @Nullable
    public static LanguageId getYandexTranslationLanguageIdByCode(String code) {
        // zh is matched before the scan, so it resolves to CHINESE_SIMPLIFIED; the map holds no
        // plain zh value in any case.
        if ("zh".equals(code)) {
            return CHINESE_SIMPLIFIED;
        }
        if ("he".equals(code)) {
            return HEBREW;
        }
        if ("jv".equals(code)) {
            return JAVANESE;
        }

        // Remaining codes go through the shared map: ru gives RUSSIAN, and an unknown code gives
        // null.
        for (Map.Entry<LanguageId, String> entry : languageCodeMap.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Papago codes come unchanged from the map: KOREAN gives ko, and CHINESE_SIMPLIFIED gives
     * zh-CN.
     */
    public static String getPapagoTranslationLanguageCode(LanguageId languageId) {
        return languageCodeMap.get(languageId);
    }

    /**
     * The same map scan as the Google reverse lookup, with no Papago-specific codes.
     */
    @Nullable
    public static LanguageId getPapagoTranslationLanguageIdByCode(String code){
        for (Map.Entry<LanguageId, String> entry : languageCodeMap.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Sixteen ids use Baidu's own codes, and the rest fall back to the map; for example, ENGLISH
     * gives en and CANTONESE gives yue.
     */
    public static String getBaiduTranslationLanguageCode(LanguageId languageId) {

        if (languageId == ARABIC) {
            return "ara";
        }
        if (languageId == BULGARIAN) {
            return "bul";
        }
        // CHINESE_CLASSIC has no map entry, so without this branch it would get null.
        if (languageId == CHINESE_CLASSIC) {
            return "wyw";
        }
        // Baidu sends zh for simplified and cht for traditional, unlike the OCR and Yandex
        // methods, which send zh for both.
        if (languageId == CHINESE_SIMPLIFIED) {
            return "zh";
        }
        if (languageId == CHINESE_TRADITIONAL) {
            return "cht";
        }
        if (languageId == DANISH) {
            return "dan";
        }
        if (languageId == ESTONIAN) {
            return "est";
        }
        if (languageId == FINNISH) {
            return "fin";
        }
        if (languageId == FRENCH) {
            return "fra";
        }
        if (languageId == JAPANESE) {
            return "jp";
        }
        if (languageId == KOREAN) {
            return "kor";
        }
        if (languageId == ROMANIAN) {
            return "rom";
        }
        if (languageId == SLOVENIAN) {
            return "slo";
        }
        if (languageId == SPANISH) {
            return "spa";
        }
        if (languageId == SWEDISH) {
            return "swe";
        }
        if (languageId == VIETNAMESE) {
            return "vie";
        }
        return languageCodeMap.get(languageId);
    }

    /**
     * Mirrors the forward overrides: each of the sixteen Baidu codes maps back to the id that
     * produced it, and the map scan handles everything else.
     */
    @Nullable
    public static LanguageId getBaiduTranslationLanguageIdByCode(String code) {
        if ("ara".equals(code)) {
            return ARABIC;
        }
        if ("bul".equals(code)) {
            return BULGARIAN;
        }
        if ("wyw".equals(code)) {
            return CHINESE_CLASSIC;
        }
        // Both this method and the Yandex reverse method read zh as CHINESE_SIMPLIFIED, so the two
        // services agree on it.
        if ("zh".equals(code)) {
            return CHINESE_SIMPLIFIED;
        }
        if ("cht".equals(code)) {
            return CHINESE_TRADITIONAL;
        }
        if ("dan".equals(code)) {
            return DANISH;
        }
        if ("est".equals(code)) {
            return ESTONIAN;
        }
        if ("fin".equals(code)) {
            return FINNISH;
        }
        if ("fra".equals(code)) {
            return FRENCH;
        }
        // jp is Baidu's code for JAPANESE; the map-style ja also reaches JAPANESE through the scan
        // below.
        if ("jp".equals(code)) {
            return JAPANESE;
        }
        if ("kor".equals(code)) {
            return KOREAN;
        }
        if ("rom".equals(code)) {
            return ROMANIAN;
        }
        if ("slo".equals(code)) {
            return SLOVENIAN;
        }
        if ("spa".equals(code)) {
            return SPANISH;
        }
        if ("swe".equals(code)) {
            return SWEDISH;
        }
        if ("vie".equals(code)) {
            return VIETNAMESE;
        }

        // The fallback lets Baidu codes that match the map's, such as en or de, resolve. It also
        // lets map codes such as fr resolve, even though Baidu's own code for FRENCH is fra.
        for (Map.Entry<LanguageId, String> entry : languageCodeMap.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }

        // Reached only when neither an override nor any map value matches, which includes a null
        // code.
        return null;
    }

    /**
     * Fills the five source lists and the purchase list. It must run before any source or purchase
     * getter is used, and each later call replaces all six.
     */
    public static void init(List<LanguageId> explicitLanguages) {
        List<LanguageId> languages;
        boolean automaticInsertedLanguage = false;
        // A null or empty list selects the default set and turns on AUTO insertion; a non-empty
        // list is used as given, and the helpers add no AUTO.
        if (explicitLanguages != null && explicitLanguages.size() != 0) {
            languages = explicitLanguages;
        } else {
            // all available
            languages =
                    Util.union(
                            Arrays.asList(googleCloudOCRSupport),
                            Arrays.asList(latinScriptLanguages));
            // Only this default path makes the helpers prepend AUTO.
            automaticInsertedLanguage = true;
        }

        // The five helpers do not depend on one another, but the union below reads the Bing,
        // Google and Papago fields, so those three must be assigned first.
        initSupportedSourceLanguagesGoogle(languages, automaticInsertedLanguage);
        initSupportedSourceLanguagesBing(languages, automaticInsertedLanguage);
        initSupportedSourceLanguagesYandex(languages, automaticInsertedLanguage);
        initSupportedSourceLanguagesBaidu(languages, automaticInsertedLanguage);
        initSupportedSourceLanguagesPapago(languages, automaticInsertedLanguage);

        // Only the Bing, Google and Papago source lists feed the purchase list; the Yandex and
        // Baidu lists do not.
        List<LanguageId> supportedLanguages = Util.union(supportedSourceLanguagesBing, supportedSourceLanguagesGoogle);
        supportedLanguages = Util.union(supportedLanguages, supportedSourceLanguagesPapago);
        // On the default path each merged source list began with AUTO, so it is removed here.
        // List.remove drops only the first equal element.
        supportedLanguages.remove(LanguageId.AUTO);

        // Sorted after the merge so that the purchase list follows LanguageId's natural order,
        // whatever order the union produced.
        Collections.sort(supportedLanguages);
        supportedPurchaseLanguages = new LanguageIdArray(supportedLanguages);
    }

    /**
     * Each source helper follows the same steps. It passes the caller's ids and the service array
     * to Util.intersection, sorts the result, optionally puts AUTO at index 0, and wraps the list
     * in a new LanguageIdArray.
     */
    private static void initSupportedSourceLanguagesBaidu(List<LanguageId> languages, boolean automaticInsertedLanguage) {
        List<LanguageId> supportedBaiduTranslationLanguages =
                Util.intersection(
                        languages,
                        Arrays.asList(baiduTranslationSupport));
        // Sorting comes before the AUTO insertion, so AUTO stays first instead of moving to its
        // natural position.
        Collections.sort(supportedBaiduTranslationLanguages);
        // automaticInsertedLanguage is true only when init fell back to its default set.
        if (automaticInsertedLanguage) {
            supportedBaiduTranslationLanguages.add(0, LanguageId.AUTO);
        }
        // Replaces the previous Baidu list entirely; nothing from an earlier init call is kept.
        supportedSourceLanguagesBaidu = new LanguageIdArray(supportedBaiduTranslationLanguages);
    }

    /**
     * Same steps as the Baidu helper, but against the Bing array; this result is the first operand
     * of the purchase union in init.
     */
    private static void initSupportedSourceLanguagesBing(List<LanguageId> languages, boolean automaticInsertedLanguage) {
        List<LanguageId> supportedBingTranslationLanguages =
                Util.intersection(
                        languages,
                        Arrays.asList(bingTranslationSupport));
        Collections.sort(supportedBingTranslationLanguages);
        if (automaticInsertedLanguage) {
            supportedBingTranslationLanguages.add(0, LanguageId.AUTO);
        }

        supportedSourceLanguagesBing = new LanguageIdArray(supportedBingTranslationLanguages);
    }

    /**
     * Same steps against the Google array; init merges this result with Bing's as the second
     * operand of the purchase union.
     */
    private static void initSupportedSourceLanguagesGoogle(List<LanguageId> languages, boolean automaticInsertedLanguage) {
        List<LanguageId> supportedGoogleTranslationLanguages =
                Util.intersection(
                        languages,
                        Arrays.asList(googleCloudTranslationSupport));
        Collections.sort(supportedGoogleTranslationLanguages);
        if (automaticInsertedLanguage) {
            supportedGoogleTranslationLanguages.add(0, LanguageId.AUTO);
        }

        supportedSourceLanguagesGoogle = new LanguageIdArray(supportedGoogleTranslationLanguages);
    }

    /**
     * Same steps against the Yandex array; init does not merge this result into the purchase list.
     */
    private static void initSupportedSourceLanguagesYandex(List<LanguageId> languages, boolean automaticInsertedLanguage) {
        List<LanguageId> supportedYandexTranslationLanguages =
                Util.intersection(
                        languages,
                        Arrays.asList(yandexTranslationSupport));
        Collections.sort(supportedYandexTranslationLanguages);

        if (automaticInsertedLanguage) {
            supportedYandexTranslationLanguages.add(0, LanguageId.AUTO);
        }
        supportedSourceLanguagesYandex = new LanguageIdArray(supportedYandexTranslationLanguages);
    }

    /**
     * Same steps against the Papago array; this is the last source list merged into the purchase
     * list.
     */
    private static void initSupportedSourceLanguagesPapago(List<LanguageId> languages, boolean automaticInsertedLanguage) {
        List<LanguageId> supportedPapagoTranslationLanguages =
                Util.intersection(
                        languages,
                        Arrays.asList(papagoTranslationSupport));
        Collections.sort(supportedPapagoTranslationLanguages);

        if (automaticInsertedLanguage) {
            supportedPapagoTranslationLanguages.add(0, LanguageId.AUTO);
        }
        supportedSourceLanguagesPapago = new LanguageIdArray(supportedPapagoTranslationLanguages);
    }
}
