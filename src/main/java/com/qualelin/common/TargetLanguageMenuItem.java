/*
 * Handles clicks on the target-language menu item. A disabled view is ignored; otherwise the
 * service's overlays are hidden, the translate container is cleared, and LangsActivity is opened
 * with false for the target side. If the service's menu_target_ad flag is on and
 * PurchaseItemManager reports no purchase, an interstitial ad is shown and its default callback
 * opens the picker instead. Unlike the source item, there is no single-language check.
 */
package com.qualelin.common;

import android.view.View;

import com.qualelin.common.log.Log;
import com.qualelin.common.purchase.PurchaseItemManager;
import com.qualelin.common.ui.LangsActivity;

class TargetLanguageMenuItem extends TranslateService.ClickableMenuItem {

    final TranslateService service;

    TargetLanguageMenuItem(TranslateService service, View view, int bg) {
        service.super(view, bg);
        this.service = service;
    }

    @Override
    void onItemClicked(View view) {

        Log.d(service.TAG, "--- top menu click : translate_language_target");

        // A disabled view still reaches this handler, so the click is dropped here.
        if (!view.isEnabled()) return;

        // Every overlay element is hidden before the picker covers the screen.
        service.setBannerVisibility(false);
        service.clearTranslateContainer();
        service.setControlMenuVisibility(false);
        service.setSettleDownCircleVisibility(false);
        service.setPointerTipVisibility(false);
        service.setPointerDragThumbVisibility(false);
        service.setPointerDragThumbPulseVisibility(false);
        service.setItemIndicatorVisibility(false);
        service.setGuideFingerVisibility(false);

        if (service.menu_target_ad) {
            boolean purchased = PurchaseItemManager.isAvailable();
            if (!purchased) {
                // Only the third, default callback opens the picker; the closed and
                // left-application callbacks only log.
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
                                service.startActivity(LangsActivity.getIntent(service.getApplicationContext(), false));
                            }
                        }
                );
                // The early return keeps the direct start below from also running.
                return;
            }
        }

        // This direct start runs when no ad flag is set or a purchase is available.
        service.startActivity(LangsActivity.getIntent(service.getApplicationContext(), false));

    }

}
