/*
 * Runnable that TargetLanguageClickHandler passes as the default interstitial callback; it logs,
 * then opens LangsActivity with false, the same intent the handler starts directly when no ad is
 * shown.
 */
package com.sytenia.qualelin;

import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.ui.LangsActivity;

class TargetLanguageAdDefaultCallback implements Runnable {
    final TargetLanguageClickHandler parent;
    TargetLanguageAdDefaultCallback(TargetLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppLog.debug(parent.service.logger, "----  onInterstitialDefault runner ----");
        parent.service.startActivity(LangsActivity.newIntent(parent.service.getApplicationContext(), false));
    }
};
