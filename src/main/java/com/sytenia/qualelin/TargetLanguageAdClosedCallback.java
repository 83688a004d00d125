/*
 * Runnable that TargetLanguageClickHandler hands to the interstitial ad as its closed callback; it
 * only writes a debug line and opens nothing.
 */
package com.sytenia.qualelin;

import com.sytenia.qualelin.logging.AppLog;

class TargetLanguageAdClosedCallback implements Runnable {
    final TargetLanguageClickHandler parent;
    TargetLanguageAdClosedCallback(TargetLanguageClickHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppLog.debug(parent.service.logger, "----  onInterstitialClosed runner ----");
    }
};
