/*
 * Stand-in for the ad callbacks of Google Mobile Ads 19.x (com.google.android.gms:play-services-ads),
 * which no registry here serves; see InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
