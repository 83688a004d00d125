/*
 * Cycles the text detection mode on each click, from PARAGRAPH to LINE to WORD and back to
 * PARAGRAPH. The new mode is stored in TranslateService's static field and through RI, and then
 * the control menu is rebuilt. A disabled item changes nothing and shows a long toast built from
 * the source language's name.
 */
package com.qualelin.common;

import android.view.View;

import com.qualelin.common.data.RI;
import com.qualelin.common.log.Log;
import com.qualelin.common.ocr.TextDetectMode;
import com.qualelin.common.util.Util;

class TextDetectModeMenuItem extends TranslateService.ClickableMenuItem {

    final TranslateService service;

    TextDetectModeMenuItem(TranslateService service, View view) {
        service.super(view);
        this.service = service;
    }

    @Override
    void onItemClicked(android.view.View view) {

        Log.d(service.TAG, "--- top menu click : radio_text_detect_mode");

        // When the view is disabled, the mode stays as it is and only the toast is shown.
        if (!(view.isEnabled())) {
            Util.toastLong(service.getApplicationContext(),
                    service.getString(R.string.only_supports_phase_translation,
                            TranslateService.sourceLanguage.name));
            return;
        }

        if (TranslateService.textDetectMode == TextDetectMode.PARAGRAPH) {
            TranslateService.textDetectMode = TextDetectMode.LINE;
        } else if (TranslateService.textDetectMode == TextDetectMode.LINE) {
            TranslateService.textDetectMode = TextDetectMode.WORD;
        } else {
            // Any value other than PARAGRAPH or LINE, WORD included, wraps back to PARAGRAPH.
            TranslateService.textDetectMode = TextDetectMode.PARAGRAPH;
        }

        // The mode is stored before setControlMenu runs; the second log line reads it back from
        // RI.
        RI.setTextDetectMode(service.getApplicationContext(), TranslateService.textDetectMode);
        Log.d(service.TAG, ">>> setTextDetectMode : " + TranslateService.textDetectMode);
        Log.d(service.TAG, ">>> getTextDetectMode : " + RI.getTextDetectMode(service.getApplicationContext()));

        service.setControlMenu();
    }

}
