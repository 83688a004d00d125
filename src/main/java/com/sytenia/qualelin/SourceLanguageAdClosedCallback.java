/*
 * Runnable that SourceLanguageClickHandler hands to the interstitial ad as its closed callback; it
 * only writes a debug line and opens nothing.
 */
package com.sytenia.qualelin;

import com.sytenia.qualelin.logging.AppLog;

class SourceLanguageAdClosedCallback implements Runnable {
    final SourceLanguageClickHandler parent;
    SourceLanguageAdClosedCallback(SourceLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppLog.debug(parent.service.logger, "----  onInterstitialClosed runner ----");
    }
};
