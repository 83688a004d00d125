/*
 * Holds the resource id of the language XML read at startup.
 */
package com.lorraria.language;

public final class LanguageXmlRes {
    public static final int xmlResId = 2131951618;
}
