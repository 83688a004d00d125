/*
 * Runnable that SourceLanguageClickHandler passes as the interstitial's left-application callback;
 * it only writes a debug line and opens nothing.
 */
package com.sytenia.qualelin;

import com.sytenia.qualelin.logging.AppLog;

class SourceLanguageAdLeftCallback implements Runnable {
    final SourceLanguageClickHandler parent;
    SourceLanguageAdLeftCallback(SourceLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppLog.debug(parent.service.logger, "----  onInterstitialLeftApplication runner ----");
    }
};
