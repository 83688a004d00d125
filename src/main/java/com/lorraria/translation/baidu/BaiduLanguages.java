/*
 * Holds the Baidu translator's language lists and converts between LanguageId values and Baidu
 * language codes. The target list is the fixed static list below. The source list is built once,
 * on first use, by keeping only those languages LanguageManager also supports for OCR, sorting
 * them and putting AUTO first. Both code converters check a short table of Baidu-specific codes
 * first; any language without a special case uses LanguageManager's mapping in both directions.
 */
package com.lorraria.translation.baidu;

import com.lorraria.common.util.CollectionUtil;
import com.lorraria.language.LanguageId;
import com.lorraria.language.LanguageIdArray;
import com.lorraria.language.LanguageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduLanguages {

    /**
     * Cache for the source list. It stays null until getSupportedSourceLanguages first builds it,
     * and after that it is returned as is.
     */
    private static LanguageIdArray supportedSourceLanguages;

    //arabic,bulgarian,cantonese,classical chinese,simplified chinese,traditional chinese,czech,danish,dutch,english,estonian,finnish,french,german,
    // greek,hungarian,italian,japanese, korean,polish,portuguese,romanian,russian ,slovenian,spanish,swedish,thai ,vietnamese
    private static LanguageIdArray supportLanguages = new LanguageIdArray(new ArrayList<>());
    static {
        // This insertion order is the order of the target list; the source list is re-sorted.
        // Entries with no case in getLanguageCode, such as ENGLISH or GERMAN, take their code from
        // LanguageManager.
        supportLanguages.add(LanguageId.ARABIC);
        supportLanguages.add(LanguageId.BULGARIAN);
        supportLanguages.add(LanguageId.CANTONESE);
        supportLanguages.add(LanguageId.CHINESE_CLASSIC);
        supportLanguages.add(LanguageId.CHINESE_SIMPLIFIED);
        supportLanguages.add(LanguageId.CHINESE_TRADITIONAL);
        supportLanguages.add(LanguageId.CZECH);
        supportLanguages.add(LanguageId.DANISH);
        supportLanguages.add(LanguageId.DUTCH);
        supportLanguages.add(LanguageId.ENGLISH);
        supportLanguages.add(LanguageId.ESTONIAN);
        supportLanguages.add(LanguageId.FINNISH);
        supportLanguages.add(LanguageId.FRENCH);
        supportLanguages.add(LanguageId.GERMAN);
        supportLanguages.add(LanguageId.GREEK);
        supportLanguages.add(LanguageId.HUNGARIAN);
        supportLanguages.add(LanguageId.ITALIAN);
        supportLanguages.add(LanguageId.JAPANESE);
        supportLanguages.add(LanguageId.KOREAN);
        supportLanguages.add(LanguageId.POLISH);
        supportLanguages.add(LanguageId.PORTUGUESE);
        supportLanguages.add(LanguageId.ROMANIAN);
        supportLanguages.add(LanguageId.RUSSIAN);
        supportLanguages.add(LanguageId.SLOVENIAN);
        supportLanguages.add(LanguageId.SPANISH);
        supportLanguages.add(LanguageId.SWEDISH);
        supportLanguages.add(LanguageId.THAI);
        supportLanguages.add(LanguageId.VIETNAMESE);
    }

    //<editor-fold defaultstate="collapsed" desc="ID-Code">
    static String getLanguageCode(LanguageId languageId){
        // A matched ID returns Baidu's own code without consulting LanguageManager. For example,
        // FRENCH gives fra, while ENGLISH falls through to the last line. The method does not
        // check supportLanguages.
        if(languageId == LanguageId.ARABIC){return "ara";}

        if(languageId == LanguageId.BULGARIAN){return "bul";}

        if(languageId == LanguageId.CHINESE_CLASSIC){return "wyw";}

        if(languageId == LanguageId.CHINESE_SIMPLIFIED){return "zh";}//这里不用loc得到的，是因为loc得到的是对应的安卓zh-CN，下面也类似
        if(languageId == LanguageId.CHINESE_TRADITIONAL){return "cht";}

        if(languageId == LanguageId.DANISH){return "dan";}

        if(languageId == LanguageId.ESTONIAN){return "est";}

        if(languageId == LanguageId.FINNISH){return "fin";}

        if(languageId == LanguageId.FRENCH){return "fra";}

        if(languageId ==LanguageId.JAPANESE){return "jp";}

        if(languageId ==LanguageId.KOREAN){return "kor";}

        if(languageId ==LanguageId.ROMANIAN){return "rom";}

        if(languageId ==LanguageId.SLOVENIAN){return "slo";}

        if(languageId ==LanguageId.SPANISH){return "spa";}

        if(languageId ==LanguageId.SWEDISH){return "swe";}

        if(languageId ==LanguageId.VIETNAMESE){return "vie";}

        return LanguageManager.getLanguageCode(languageId);
    }

    /**
     * Reverse of the table in getLanguageCode, so jp yields JAPANESE. Any other string, including
     * null (a literal's equals returns false for null), is passed to LanguageManager.
     */
    static LanguageId getLanguageId(String language){

        if("ara".equals(language)){return LanguageId.ARABIC;}

        if("bul".equals(language)){return LanguageId.BULGARIAN;}

        if("wyw".equals(language)){return LanguageId.CHINESE_CLASSIC;}

        if("zh".equals(language)){return LanguageId.CHINESE_SIMPLIFIED;}
        if("cht".equals(language)){return LanguageId.CHINESE_TRADITIONAL;}

        if("dan".equals(language)){return LanguageId.DANISH;}

        if("est".equals(language)){return LanguageId.ESTONIAN;}

        if("fin".equals(language)){return LanguageId.FINNISH;}

        if("fra".equals(language)){return LanguageId.FRENCH;}

        if("jp".equals(language)){return LanguageId.JAPANESE;}

        if("kor".equals(language)){return LanguageId.KOREAN;}

        if("rom".equals(language)){return LanguageId.ROMANIAN;}

        if("slo".equals(language)){return LanguageId.SLOVENIAN;}

        if("spa".equals(language)){return LanguageId.SPANISH;}

        if("swe".equals(language)){return LanguageId.SWEDISH;}

        if("vie".equals(language)){return LanguageId.VIETNAMESE;}

        return LanguageManager.getLanguageId(language);

    }
    //</editor-fold>

    static LanguageIdArray getSupportedLanguages() {
        // Returns the shared static instance itself. An add by any caller therefore changes the
        // target list, and also the source list if it happens before the source list is first
        // built.
        return supportLanguages;
    }

    public static LanguageIdArray getSupportedSourceLanguages(){
        if(supportedSourceLanguages==null){
            // The list returned here must be modifiable, because it is sorted and added to below.
            List<LanguageId> languages = CollectionUtil.intersection(
                    LanguageManager.getSupportedOCRLanguages(),//支持OCR识别即可
                    getSupportedLanguages());
            Collections.sort(languages);
            // AUTO is inserted after sorting so it always ends up at index 0. For example, if OCR
            // covers ENGLISH and JAPANESE but not THAI, the result is AUTO, then those two in
            // natural order, with no THAI.
            languages.add(0,LanguageId.AUTO);
            supportedSourceLanguages = new LanguageIdArray(languages);
        }
        return supportedSourceLanguages;
    }

    public static LanguageIdArray getSupportedTargetLanguages(){
        // The target list has no AUTO entry, so auto-detection is offered only as a source.
        return getSupportedLanguages();
    }

    public static boolean isSupportedAsSource(LanguageId id){
        // The first call builds the cached source list, so the result depends on LanguageManager's
        // OCR list at that moment.
        return getSupportedSourceLanguages().contains(id);
    }

    public static boolean isSupportedAsTarget(LanguageId id){
        return getSupportedTargetLanguages().contains(id);
    }

}
