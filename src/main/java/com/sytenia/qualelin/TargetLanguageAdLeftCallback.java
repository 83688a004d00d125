/*
 * Runnable that TargetLanguageClickHandler passes as the interstitial's left-application callback;
 * it only writes a debug line and opens nothing.
 */
package com.sytenia.qualelin;

import com.sytenia.qualelin.logging.AppLog;

class TargetLanguageAdLeftCallback implements Runnable {
    final TargetLanguageClickHandler parent;
    TargetLanguageAdLeftCallback(TargetLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppLog.debug(parent.service.logger, "----  onInterstitialLeftApplication runner ----");
    }
};
