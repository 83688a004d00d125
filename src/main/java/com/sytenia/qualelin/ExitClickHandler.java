/*
 * Handles the exit button: when onHidden runs, it shows the service's foreground notification and
 * then stops the service.
 */
package com.sytenia.qualelin;

import android.view.View;

import com.sytenia.qualelin.logging.AppLog;

class ExitClickHandler extends TranslateService.BackgroundFader {
    final TranslateService service;
    ExitClickHandler(TranslateService service, View triggerView, int fade_out) {
        // service.super binds this BackgroundFader, an inner class of TranslateService, to the
        // given service as its enclosing instance.
        service.super(triggerView, fade_out); this.service = service;
    }
    @Override
    void onHidden(View view) {
        AppLog.debug(service.logger, "--- top menu click : btn_exit");

        service.showForegroundNotification();
        service.stopSelf();
    }
};
