/*
 * Lists the engines; PapagoManager passes PAPAGO when resolving language codes.
 */
package com.qualelin.common.translation;

public enum TranslationEngine {
    GOOGLE, BING, YANDEX, BAIDU, PAPAGO
}
