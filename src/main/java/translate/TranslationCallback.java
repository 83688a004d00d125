/*
 * Receives either a translation result, with source language, both texts, cache flag and source
 * tag, or an error message.
 */
package translate;

import com.lorraria.language.Language;

public interface TranslationCallback {
    void onTranslated(Language sourceLanguage, String sourceText, String translatedText,
                      boolean translationFromCache, String translationSource);
    void onError(String errorMessage);
}
