/*
 * Handles the exit menu item: a click logs, has the service report its state, and then asks the
 * service to stop itself.
 */
package com.qualelin.common;

import android.view.View;

import com.qualelin.common.log.Log;

class ExitMenuItem extends TranslateService.ClickableMenuItem {

    final TranslateService service;

    ExitMenuItem(TranslateService service, View view, int bg) {
        service.super(view, bg);
        this.service = service;
    }

    @Override
    void onItemClicked(View view) {

        Log.d(service.TAG, "--- top menu click : btn_exit");

        // The state report is sent before stopSelf is requested.
        service.notifyServiceState();

        service.stopSelf();
    }

}
