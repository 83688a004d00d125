/*
 * Interface for fetching the API secret a named translator uses.
 */
package com.lorraria.translation;

public interface APISecretGetter {
    /**
     * 得到用于翻译的密钥
     * @param translatorName
     */
    String get(String translatorName);

}
