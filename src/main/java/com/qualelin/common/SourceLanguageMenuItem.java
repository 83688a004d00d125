/*
 * Handles clicks on the source-language menu item. Disabled views and single-language lists are
 * ignored. Otherwise the service's overlays are hidden and LangsActivity is opened with true, the
 * flag the target item passes as false. When the service's menu_source_ad flag is set and
 * PurchaseItemManager reports no purchase, an interstitial ad is shown first and its default
 * callback opens LangsActivity in place of the direct start.
 */
package com.qualelin.common;

import android.view.View;

import com.qualelin.common.log.Log;
import com.qualelin.common.purchase.PurchaseItemManager;
import com.qualelin.common.translation.lang.LanguageIdArray;
import com.qualelin.common.ui.LangsActivity;

class SourceLanguageMenuItem extends TranslateService.ClickableMenuItem {

    final TranslateService service;
    /**
     * Only its size is read: with exactly one entry the click returns early.
     */
    final LanguageIdArray languages;

    SourceLanguageMenuItem(TranslateService service, View view, int bg, LanguageIdArray languages) {
        service.super(view, bg);
        this.service = service;
        this.languages = languages;
    }

    @Override
    void onItemClicked(android.view.View view) {

        Log.d(service.TAG, "--- top menu click : translate_language_source");

        // A disabled view still reaches this handler, so the check has to happen here.
        if (!view.isEnabled()) return;

        if (languages.size() == 1) return;

        // Before the picker opens, the banner, control menu, pointer and guide elements are hidden
        // and the translate container is cleared.
        service.setBannerVisibility(false);
        service.clearTranslateContainer();
        service.setControlMenuVisibility(false);
        service.setSettleDownCircleVisibility(false);
        service.setPointerTipVisibility(false);
        service.setPointerDragThumbVisibility(false);
        service.setPointerDragThumbPulseVisibility(false);
        service.setItemIndicatorVisibility(false);
        service.setGuideFingerVisibility(false);


        Log.d(service.TAG, "----  menu_source_ad ----" + service.menu_source_ad);
        if (service.menu_source_ad) {
            boolean purchased = PurchaseItemManager.isAvailable();
            Log.d(service.TAG, "---- isPurchased " + purchased);
            if (!purchased) {
                // The first argument is null. The closed and left-application callbacks only log,
                // so only the third, default callback opens the picker.
                service.showInterstitialAd(null, new Runnable() {
                            @Override
                            public void run() {
                                Log.d(service.TAG, "----  onInterstitialClosed runner ----");
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Log.d(service.TAG, "----  onInterstitialLeftApplication runner ----");
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Log.d(service.TAG, "----  onInterstitialDefault runner ----");
                                service.startActivity(LangsActivity.getIntent(service.getApplicationContext(), true));
                            }
                        }
                );
                // Returning here stops the picker from being opened both now and again from the ad
                // callback.
                return;
            }
        }

        // This is reached when no ad is required or a purchase is available.
        service.startActivity(LangsActivity.getIntent(service.getApplicationContext(), true));

    }

}
