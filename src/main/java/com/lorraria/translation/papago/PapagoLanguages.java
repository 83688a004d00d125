/*
 * Keeps the fixed set of languages offered for Papago and converts between LanguageCode values and
 * registry tags, deferring both conversions wholly to LanguageRegistry. The static block fills the
 * base set once when the class loads. getLanguagesWithAuto builds the sorted intersection of the
 * registry's allowed languages with that base set on its first call, puts AUTO in front and caches
 * it, and isSupported checks against that cached set.
 */
package com.lorraria.translation.papago;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import app.util2.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PapagoLanguages {
    private static LanguageSet cachedLanguages;
    private static LanguageSet supportedLanguages;

    static {
        PapagoLanguages.supportedLanguages = new LanguageSet(new ArrayList<LanguageCode>());
        PapagoLanguages.supportedLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
        PapagoLanguages.supportedLanguages.add(LanguageCode.CHINESE_TRADITIONAL);
        PapagoLanguages.supportedLanguages.add(LanguageCode.ENGLISH);
        PapagoLanguages.supportedLanguages.add(LanguageCode.FRENCH);
        PapagoLanguages.supportedLanguages.add(LanguageCode.GERMAN);
        PapagoLanguages.supportedLanguages.add(LanguageCode.INDONESIAN);
        PapagoLanguages.supportedLanguages.add(LanguageCode.ITALIAN);
        PapagoLanguages.supportedLanguages.add(LanguageCode.JAPANESE);
        PapagoLanguages.supportedLanguages.add(LanguageCode.KOREAN);
        PapagoLanguages.supportedLanguages.add(LanguageCode.RUSSIAN);
        PapagoLanguages.supportedLanguages.add(LanguageCode.SPANISH);
        PapagoLanguages.supportedLanguages.add(LanguageCode.THAI);
        PapagoLanguages.supportedLanguages.add(LanguageCode.VIETNAMESE);
    }

    static String toPapagoCode(final LanguageCode languageCode) {
        return LanguageRegistry.getTag(languageCode);
    }

    static LanguageCode fromPapagoCode(final String s) {
        return LanguageRegistry.getIdForTag(s);
    }

    static LanguageSet getBaseLanguages() {
        return PapagoLanguages.supportedLanguages;
    }

    public static LanguageSet getLanguagesWithAuto() {
        // The set is built only on the first call, and later calls return that same object.
        if (PapagoLanguages.cachedLanguages == null) {
            final List intersect = ListUtils.intersect(LanguageRegistry.getAllowedLanguages(), getBaseLanguages());
            Collections.sort(intersect);
            // AUTO is inserted after sorting, so it always sits at index 0.
            intersect.add(0, LanguageCode.AUTO);
            PapagoLanguages.cachedLanguages = new LanguageSet(intersect);
        }
        return PapagoLanguages.cachedLanguages;
    }

    public static LanguageSet getSupportedLanguages() {
        return getBaseLanguages();
    }

    /**
     * The checked set has AUTO added, so AUTO counts as supported here even though
     * getSupportedLanguages lacks it. A base language the registry does not allow counts as
     * unsupported.
     */
    public static boolean isSupported(final LanguageCode languageCode) {
        return getLanguagesWithAuto().contains(languageCode);
    }
}
