/*
 * Callback contract for translation results: success carries the actual source language, both
 * texts, a cache flag and an engine tag.
 */
package com.qualelin.common.translation;

import com.qualelin.common.translation.lang.Language;

public interface TranslateResultListener {
    void onSucceed(Language actualSourceLanguage, String sourceText, String translateText, boolean fromCache, String translationEngine);

    void onFail(String errorText);

    void onFilePermissionRequired();

    void onDownloadManagerDisabled();
}
