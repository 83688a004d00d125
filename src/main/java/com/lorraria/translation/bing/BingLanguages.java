/*
 * Holds the Bing translator's language lists and maps LanguageId values to and from Bing codes.
 * The target list is the static list below, in insertion order. The source list is built once, on
 * first use: it keeps the languages LanguageManager supports for OCR, sorts them, and puts AUTO
 * first. Code conversion checks a few Bing-specific spellings and otherwise uses LanguageManager's
 * mapping, so an unmatched ID or string is never rejected here.
 */
package com.lorraria.translation.bing;

import com.lorraria.common.util.CollectionUtil;
import com.lorraria.language.LanguageId;
import com.lorraria.language.LanguageIdArray;
import com.lorraria.language.LanguageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BingLanguages {

    /**
     * Cache for the source list. It stays null until getSupportedSourceLanguages first builds it,
     * and is never rebuilt afterwards.
     */
    private static LanguageIdArray supportedSourceLanguages;

    private static LanguageIdArray supportLanguages = new LanguageIdArray(new ArrayList<>());
    static {
        // Two pairs of entries share a language: SERBIAN_CYRILLIC with SERBIAN_LATIN, and KLINGON
        // with KLINGON_PLQAD. Neither pair has a case in getLanguageCode, so their codes come from
        // LanguageManager.
        supportLanguages.add(LanguageId.AFRIKAANS);
        supportLanguages.add(LanguageId.ARABIC);
        supportLanguages.add(LanguageId.BENGALI);
        supportLanguages.add(LanguageId.BOSNIAN);
        supportLanguages.add(LanguageId.BULGARIAN);
        supportLanguages.add(LanguageId.CANTONESE);
        supportLanguages.add(LanguageId.CATALAN);
        supportLanguages.add(LanguageId.CHINESE_SIMPLIFIED);
        supportLanguages.add(LanguageId.CHINESE_TRADITIONAL);
        supportLanguages.add(LanguageId.CROATIAN);
        supportLanguages.add(LanguageId.CZECH);
        supportLanguages.add(LanguageId.DANISH);
        supportLanguages.add(LanguageId.DUTCH);
        supportLanguages.add(LanguageId.ENGLISH);
        supportLanguages.add(LanguageId.ESTONIAN);
        supportLanguages.add(LanguageId.FIJIAN);
        supportLanguages.add(LanguageId.FILIPINO);
        supportLanguages.add(LanguageId.FINNISH);
        supportLanguages.add(LanguageId.FRENCH);
        supportLanguages.add(LanguageId.GERMAN);
        supportLanguages.add(LanguageId.GREEK);
        supportLanguages.add(LanguageId.HAITIAN_CREOLE);
        supportLanguages.add(LanguageId.HEBREW);
        supportLanguages.add(LanguageId.HINDI);
        supportLanguages.add(LanguageId.HMONG_DAW);
        supportLanguages.add(LanguageId.HUNGARIAN);
        supportLanguages.add(LanguageId.ICELANDIC);
        supportLanguages.add(LanguageId.INDONESIAN);
        supportLanguages.add(LanguageId.ITALIAN);
        supportLanguages.add(LanguageId.JAPANESE);
        supportLanguages.add(LanguageId.KLINGON);
        supportLanguages.add(LanguageId.KLINGON_PLQAD);
        supportLanguages.add(LanguageId.KOREAN);
        supportLanguages.add(LanguageId.LATVIAN);
        supportLanguages.add(LanguageId.LITHUANIAN);

        supportLanguages.add(LanguageId.MALAGASY);
        supportLanguages.add(LanguageId.MALAY);
        supportLanguages.add(LanguageId.MALTESE);

        supportLanguages.add(LanguageId.NORWEGIAN);
        supportLanguages.add(LanguageId.PERSIAN);
        supportLanguages.add(LanguageId.POLISH);
        supportLanguages.add(LanguageId.PORTUGUESE);
        supportLanguages.add(LanguageId.QUERETARO_OTOMI);
        supportLanguages.add(LanguageId.ROMANIAN);
        supportLanguages.add(LanguageId.RUSSIAN);

        supportLanguages.add(LanguageId.SAMOAN);
        supportLanguages.add(LanguageId.SERBIAN_CYRILLIC);
        supportLanguages.add(LanguageId.SERBIAN_LATIN);
        supportLanguages.add(LanguageId.SLOVAK);
        supportLanguages.add(LanguageId.SLOVENIAN);
        supportLanguages.add(LanguageId.SPANISH);
        supportLanguages.add(LanguageId.SWAHILI);
        supportLanguages.add(LanguageId.SWEDISH);

        supportLanguages.add(LanguageId.TAHITIAN);
        supportLanguages.add(LanguageId.TAMIL);

        supportLanguages.add(LanguageId.THAI);
        supportLanguages.add(LanguageId.TONGAN);
        supportLanguages.add(LanguageId.TURKISH);

        supportLanguages.add(LanguageId.UKRAINIAN);
        supportLanguages.add(LanguageId.URDU);

        supportLanguages.add(LanguageId.VIETNAMESE);

        supportLanguages.add(LanguageId.WELSH);

        supportLanguages.add(LanguageId.YUCATEC_MAYA);
    }

    //<editor-fold defaultstate="collapsed" desc="ID-Code">
    //NOTE: Bing 支持的语言代码大多数与通用代码一致
    static String getLanguageCode(LanguageId languageId){
        //这里格式与loc中不同
        if(languageId == LanguageId.BENGALI){return "bn-BD";}
        // Only a handful of IDs get Bing-specific codes. For example, BOSNIAN gives bs-Latn, while
        // SERBIAN_LATIN falls through to LanguageManager.
        if(languageId == LanguageId.BOSNIAN){return "bs-Latn";}

        if(languageId == LanguageId.CHINESE_SIMPLIFIED){return "zh-CHS";}//This uses Simplified Chinese instead of zh-CN
        if(languageId == LanguageId.CHINESE_TRADITIONAL){return "zh-CHT";}

        //bing支持的为fil
        if(languageId == LanguageId.FILIPINO){return "fil";}

        //he为希伯来语
        if(languageId == LanguageId.HEBREW){return "he";}

        //nb为挪威语
        if(languageId == LanguageId.NORWEGIAN){return "nb";}


        // Every ID not matched above reaches this call, whether or not it is in supportLanguages.
        return LanguageManager.getLanguageCode(languageId);
    }

    static LanguageId getLanguageId(String language){

        // A null string matches none of these literals and goes on to LanguageManager.
        if("bn-BD".equals(language)){return LanguageId.BENGALI;}
        if("bs-Latn".equals(language)){return LanguageId.BOSNIAN;}

        // The reverse table accepts more codes than getLanguageCode emits. Both zh-Hans and zh-CHS
        // give CHINESE_SIMPLIFIED, but CHINESE_SIMPLIFIED always maps back to zh-CHS, so a round
        // trip starting from zh-Hans ends at zh-CHS.
        if("zh-Hans".equals(language)){return LanguageId.CHINESE_SIMPLIFIED;}
        if("zh-CHS".equals(language)){return LanguageId.CHINESE_SIMPLIFIED;}
        if("zh-Hant".equals(language)){return LanguageId.CHINESE_TRADITIONAL;}
        if("zh-CHT".equals(language)){return LanguageId.CHINESE_TRADITIONAL;}


        if("fil".equals(language)){return LanguageId.FILIPINO;}

        if("he".equals(language)){return LanguageId.HEBREW;}

        if("nb".equals(language)){return LanguageId.NORWEGIAN;}

        return LanguageManager.getLanguageId(language);

    }
    //</editor-fold>

    static LanguageIdArray getSupportedLanguages() {
        // Returns the shared static instance itself. A caller's add changes the target list, and
        // also the source list if it happens before the source list is first built.
        return supportLanguages;
    }

    public static LanguageIdArray getSupportedSourceLanguages(){
        if(supportedSourceLanguages==null){
            // The list returned here must be modifiable, because it is sorted and then has AUTO
            // inserted.
            List<LanguageId> languages = CollectionUtil.intersection(
                    LanguageManager.getSupportedOCRLanguages(),//支持OCR识别即可
                    getSupportedLanguages());
            Collections.sort(languages);
            // AUTO is inserted after sorting so it always sits at index 0. For example, if OCR
            // covers ENGLISH and WELSH but not KLINGON, the result is AUTO, then those two in
            // natural order, with KLINGON dropped.
            languages.add(0, LanguageId.AUTO);
            supportedSourceLanguages = new LanguageIdArray(languages);
        }
        return supportedSourceLanguages;
    }

    public static LanguageIdArray getSupportedTargetLanguages(){
        // Returns the static list unsorted and without AUTO.
        return getSupportedLanguages();
    }

    public static boolean isSupportedAsSource(LanguageId id){
        // The first call builds and caches the source list from LanguageManager's OCR list as it
        // stands at that moment.
        return getSupportedSourceLanguages().contains(id);
    }

    public static boolean isSupportedAsTarget(LanguageId id){
        // AUTO is not in supportLanguages, so this returns false for it even though AUTO is
        // accepted as a source.
        return getSupportedTargetLanguages().contains(id);
    }

}
