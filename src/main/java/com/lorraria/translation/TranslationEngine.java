/*
 * Names the five translation services this package can refer to.
 */
package com.lorraria.translation;

public enum TranslationEngine {

    GOOGLE,BING,YANDEX,BAIDU,PAPAGO;
}
