/*
 * Maps between the app's LanguageCode values and Baidu's language codes, and decides which
 * languages the Baidu translator offers. A static block fills the supported set once at class
 * load. getLanguages intersects that set with the registry's allowed languages, sorts the result,
 * puts AUTO first and caches it. toCode and fromCode convert in each direction, using
 * Baidu-specific codes where they differ and the registry's standard tag otherwise.
 */
package translate.language;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import app.util2.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduEngine {
    /**
     * Filled once in the static block; this class never changes it afterwards.
     */
    private static LanguageSet supportedLanguages;
    /**
     * Built on the first getLanguages call and kept, so later changes to the registry's allowed
     * languages aren't reflected.
     */
    private static LanguageSet cachedLanguages;

    static {
        // The label Other only names the block; no break targets it.
        Other:
        {
            // Twenty-eight codes; those without a branch in toCode, e.g. ENGLISH or CANTONESE, are
            // sent as their registry tag.
            supportedLanguages = new LanguageSet(new ArrayList<>());
            supportedLanguages.add(LanguageCode.ARABIC);
            supportedLanguages.add(LanguageCode.BULGARIAN);
            supportedLanguages.add(LanguageCode.CANTONESE);
            supportedLanguages.add(LanguageCode.CHINESE_CLASSIC);
            supportedLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
            supportedLanguages.add(LanguageCode.CHINESE_TRADITIONAL);
            supportedLanguages.add(LanguageCode.CZECH);
            supportedLanguages.add(LanguageCode.DANISH);
            supportedLanguages.add(LanguageCode.DUTCH);
            supportedLanguages.add(LanguageCode.ENGLISH);
            supportedLanguages.add(LanguageCode.ESTONIAN);
            supportedLanguages.add(LanguageCode.FINNISH);
            supportedLanguages.add(LanguageCode.FRENCH);
            supportedLanguages.add(LanguageCode.GERMAN);
            supportedLanguages.add(LanguageCode.GREEK);
            supportedLanguages.add(LanguageCode.HUNGARIAN);
            supportedLanguages.add(LanguageCode.ITALIAN);
            supportedLanguages.add(LanguageCode.JAPANESE);
            supportedLanguages.add(LanguageCode.KOREAN);
            supportedLanguages.add(LanguageCode.POLISH);
            supportedLanguages.add(LanguageCode.PORTUGUESE);
            supportedLanguages.add(LanguageCode.ROMANIAN);
            supportedLanguages.add(LanguageCode.RUSSIAN);
            supportedLanguages.add(LanguageCode.SLOVENIAN);
            supportedLanguages.add(LanguageCode.SPANISH);
            supportedLanguages.add(LanguageCode.SWEDISH);
            supportedLanguages.add(LanguageCode.THAI);
            supportedLanguages.add(LanguageCode.VIETNAMESE);
        }// end Others
    }

    /**
     * Returns Baidu's code for the sixteen languages listed, e.g. JAPANESE gives "jp", and falls
     * back to LanguageRegistry.getTag for every other id, AUTO included.
     */
    static String toCode(LanguageCode id) {
        Other:
        {
            if (id == LanguageCode.ARABIC) {
                return "ara";
            } else if (id == LanguageCode.BULGARIAN) {
                return "bul";
            } else if (id == LanguageCode.CHINESE_CLASSIC) {
                return "wyw";
            } else if (id == LanguageCode.CHINESE_SIMPLIFIED) {
                return "zh";
            } else if (id == LanguageCode.CHINESE_TRADITIONAL) {
                return "cht";
            } else if (id == LanguageCode.DANISH) {
                return "dan";
            } else if (id == LanguageCode.ESTONIAN) {
                return "est";
            } else if (id == LanguageCode.FINNISH) {
                return "fin";
            } else if (id == LanguageCode.FRENCH) {
                return "fra";
            } else if (id == LanguageCode.JAPANESE) {
                return "jp";
            } else if (id == LanguageCode.KOREAN) {
                return "kor";
            } else if (id == LanguageCode.ROMANIAN) {
                return "rom";
            } else if (id == LanguageCode.SLOVENIAN) {
                return "slo";
            } else if (id == LanguageCode.SPANISH) {
                return "spa";
            } else if (id == LanguageCode.SWEDISH) {
                return "swe";
            } else if (id == LanguageCode.VIETNAMESE) {
                return "vie";
            }
        }
        return LanguageRegistry.getTag(id);
    }

    /**
     * Inverse of toCode for the same sixteen codes. Any other string, null included, is resolved
     * with LanguageRegistry.getIdForTag.
     */
    static LanguageCode fromCode(String code) {
        Other:
        {
            if ("ara".equals(code)) {
                return LanguageCode.ARABIC;
            } else if ("bul".equals(code)) {
                return LanguageCode.BULGARIAN;
            } else if ("wyw".equals(code)) {
                return LanguageCode.CHINESE_CLASSIC;
            } else if ("zh".equals(code)) {
                return LanguageCode.CHINESE_SIMPLIFIED;
            } else if ("cht".equals(code)) {
                return LanguageCode.CHINESE_TRADITIONAL;
            } else if ("dan".equals(code)) {
                return LanguageCode.DANISH;
            } else if ("est".equals(code)) {
                return LanguageCode.ESTONIAN;
            } else if ("fin".equals(code)) {
                return LanguageCode.FINNISH;
            } else if ("fra".equals(code)) {
                return LanguageCode.FRENCH;
            } else if ("jp".equals(code)) {
                return LanguageCode.JAPANESE;
            } else if ("kor".equals(code)) {
                return LanguageCode.KOREAN;
            } else if ("rom".equals(code)) {
                return LanguageCode.ROMANIAN;
            } else if ("slo".equals(code)) {
                return LanguageCode.SLOVENIAN;
            } else if ("spa".equals(code)) {
                return LanguageCode.SPANISH;
            } else if ("swe".equals(code)) {
                return LanguageCode.SWEDISH;
            } else if ("vie".equals(code)) {
                return LanguageCode.VIETNAMESE;
            }
        }
        return LanguageRegistry.getIdForTag(code);
    }

    public static LanguageSet getSupportedLanguages() {
        return supportedLanguages;
    }

    /**
     * AUTO is inserted after sorting, so it is always at index 0 whatever its natural order.
     */
    public static LanguageSet getLanguages() {
        if (cachedLanguages == null) {
            // Keeps only languages that the registry allows and that are supported here.
            List<LanguageCode> temp = ListUtils.intersect(LanguageRegistry.getAllowedLanguages(), getSupportedLanguages());
            Collections.sort(temp);
            temp.add(0, LanguageCode.AUTO);
            cachedLanguages = new LanguageSet(temp);
        }
        return cachedLanguages;
    }

    /**
     * The raw supported set, without AUTO and without the registry filter.
     */
    public static LanguageSet getSupportedLanguageList() {
        return getSupportedLanguages();
    }

    /**
     * Checks the filtered list, so AUTO counts as translatable and a supported but disallowed
     * language does not.
     */
    public static boolean isTranslatable(LanguageCode id) {
        LanguageSet languages = getLanguages();
        return languages.contains(id);
    }
}
