/*
 * Callback for a translation's outcome: success with its text and details, failure with a message,
 * or a setup problem.
 */
package com.lorraria.translation;

import com.lorraria.language.Language;

public interface TranslateListener {
    void onSucceed(Language sourceLanguage, final String originalText, String translatedText, boolean paid, String translatorName);

    void onFail(String message);

    void onDownloadManagerDisabled();

    void onFilePermissionRequired();
}
