package com.lorraria.language;

import java.util.ArrayList;
import java.util.List;

public class LanguageIdArray extends ArrayList<LanguageId> {
    /**
     * The constructor copies the given list, so later changes to the source don't appear here.
     */
    public LanguageIdArray(List<LanguageId> languageIdList) {
        super(languageIdList);
    }
}
