/*
 * Runnable that SourceLanguageClickHandler passes as the default interstitial callback; it logs,
 * then opens LangsActivity with true, the same intent the handler starts directly when no ad is
 * shown.
 */
package com.sytenia.qualelin;

import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.ui.LangsActivity;

class SourceLanguageAdDefaultCallback implements Runnable {
    final SourceLanguageClickHandler parent;
    SourceLanguageAdDefaultCallback(SourceLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppLog.debug(parent.service.logger, "----  onInterstitialDefault runner ----");
        parent.service.startActivity(LangsActivity.newIntent(parent.service.getApplicationContext(), true));
    }
};
