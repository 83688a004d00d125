/*
 * Handles a click on the target-language control. When onHidden runs, it sets the overlay state to
 * false and opens LangsActivity with false for the target side. The one exception is when the
 * pointer is shown and nothing has been purchased: it shows an interstitial ad instead, and that
 * ad's default callback opens the same screen.
 */
package com.sytenia.qualelin;

import android.view.View;

import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.ui.LangsActivity;

class TargetLanguageClickHandler extends TranslateService.BackgroundFader {
    final TranslateService service;
    TargetLanguageClickHandler(TranslateService service, View triggerView, int fade_out) {
        service.super(triggerView, fade_out); this.service = service;
    }
    @Override
    void onHidden(View view) {
        AppLog.debug(service.logger, "--- top menu click : translate_language_target");

        // There is no single-language check here as in the source handler; only a disabled view
        // returns early.
        if (!view.isEnabled()) return;

        service.updateBanner(false);
        service.clearTranslateContainer2();
        service.setTransparent(false);

        service.showOrHidePointer(false);
        service.useForegroundColor(false);
        service.setSelected(false);
        service.hideControlMenu(false);
        service.hideGuideMenu(false);
        service.hideMedalMenu(false);

        // Ad gating here depends on isPointerShown, which is read after showOrHidePointer(false)
        // has already been called above.
        if (service.isPointerShown) {
            boolean isPurchased = PurchaseManager.isPurchased();
            if (!isPurchased) {
                // The method returns after requesting the ad, so TargetLanguageAdDefaultCallback
                // opens the picker on that path.
                service.showInterstitialAd2(null, new TargetLanguageAdClosedCallback(this), new TargetLanguageAdLeftCallback(this), new TargetLanguageAdDefaultCallback(this));
                return;
            }
        }
        service.startActivity(LangsActivity.newIntent(service.getApplicationContext(), false));
    }
};
