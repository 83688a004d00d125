/*
 * Names the translation engines used to look up engine-specific language codes.
 */
package com.sytenia.qualelin.translation;

public enum TranslationEngine {
    GOOGLE, BING, YANDEX,
    BAIDU,
    PAPAGO,
}
