/*
 * Handles a click on the source-language control. When onHidden runs, it sets the service's
 * overlay state to false and then opens LangsActivity for the source side. The one exception is
 * when the service is loading and nothing has been purchased: it shows an interstitial ad instead,
 * and that ad's default callback opens the same screen.
 */
package com.sytenia.qualelin;

import android.view.View;

import com.sytenia.qualelin.logging.AppLog;
import com.sytenia.qualelin.purchase.PurchaseManager;
import com.sytenia.qualelin.translation.lang.LanguageSet;
import com.sytenia.qualelin.ui.LangsActivity;

class SourceLanguageClickHandler extends TranslateService.BackgroundFader {
    final TranslateService service; final LanguageSet languages;
    SourceLanguageClickHandler(TranslateService service, View triggerView, int fade_out, LanguageSet languages) {
        service.super(triggerView, fade_out); this.service = service; this.languages = languages;
    }
    @Override
    void onHidden(View view) {
        AppLog.debug(service.logger, "--- top menu click : translate_language_source");

        if (!view.isEnabled()) return;
        // With only one language available there is nothing to choose from, so the picker is never
        // opened.
        if (languages.size() == 1) return;

        // Banner, container, transparency, pointer, colour, selection and the three menus are each
        // passed false before the overlay hands over to the picker.
        service.updateBanner(false);
        service.clearTranslateContainer2();
        service.setTransparent(false);

        service.showOrHidePointer(false);
        service.useForegroundColor(false);
        service.setSelected(false);
        service.hideControlMenu(false);
        service.hideGuideMenu(false);
        service.hideMedalMenu(false);

        AppLog.debug(service.logger, "----  menu_source_ad ----"+ service.isLoading);
        if (service.isLoading) {
            boolean isPurchased = PurchaseManager.isPurchased();
            AppLog.debug(service.logger, "---- isPurchased " + isPurchased);
            if (!isPurchased) {
                // The method returns right after requesting the ad, so
                // SourceLanguageAdDefaultCallback, not this method, is what opens the picker on
                // that path.
                service.showInterstitialAd2(null, new SourceLanguageAdClosedCallback(this), new SourceLanguageAdLeftCallback(this), new SourceLanguageAdDefaultCallback(this));
                return;
            }
        }
        service.startActivity(LangsActivity.newIntent(service.getApplicationContext(), true));
    }
};
