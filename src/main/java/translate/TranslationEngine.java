/*
 * Lists four translation services a caller can choose between.
 */
package translate;

public enum TranslationEngine {
    GOOGLE,
    BING,
    BAIDU,
    PAPAGO
}
