/*
 * Cycles the OCR text-detect mode each time the enabled control is clicked, stores the new mode in
 * preferences and refreshes the control menu. If the control is disabled, it instead shows a toast
 * naming the current source language.
 */
package com.sytenia.qualelin;

import android.view.View;

import com.sytenia.qualelin.data.PreferenceStore;
import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.ocr.TextDetectMode;
import com.sytenia.qualelin.toast.ToastHelper;

class TextDetectModeClickHandler extends TranslateService.BackgroundFader {
    final TranslateService service;
    TextDetectModeClickHandler(TranslateService service, View triggerView) {
        service.super(triggerView); this.service = service;
    }
    @Override
    void onHidden(View view) {
        AppLog.debug(service.logger, "--- top menu click : radio_text_detect_mode");

        if (view.isEnabled()) {
            // cycles PARAGRAPH -> LINE -> WORD -> PARAGRAPH
            if (TranslateService.detectMode == TextDetectMode.PARAGRAPH) {
                TranslateService.detectMode = TextDetectMode.LINE;
            } else if (TranslateService.detectMode == TextDetectMode.LINE) {
                TranslateService.detectMode = TextDetectMode.WORD;
            } else {
                TranslateService.detectMode = TextDetectMode.PARAGRAPH;
            }
            // The static detectMode is updated first and then stored; the second debug line reads
            // the stored value back so the two can be compared in the log.
            PreferenceStore.setTextDetectMode(service.getApplicationContext(), TranslateService.detectMode);
            AppLog.debug(service.logger, ">>> setTextDetectMode : " + String.valueOf(TranslateService.detectMode));
            AppLog.debug(service.logger, ">>> getTextDetectMode : " + String.valueOf(PreferenceStore.getTextDetectMode(service.getApplicationContext())));
            service.setControlMenu2();
        } else {
            // The toast's formatted string takes the source language name as its argument.
            ToastHelper.show(service.getApplicationContext(), service.getString(R.string.only_supports_phase_translation, TranslateService.sourceLanguage.name));
        }
    }
};
