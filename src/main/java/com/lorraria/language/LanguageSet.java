/*
 * An ArrayList of LanguageCode values, built by copying a given list.
 */
package com.lorraria.language;

import java.util.ArrayList;
import java.util.List;

public class LanguageSet extends ArrayList<LanguageCode> {
    public LanguageSet(List<LanguageCode> languageIdList) {
        super(languageIdList);
    }
}
