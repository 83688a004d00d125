/*
 * Stand-in for the ad request of Google Mobile Ads 19.x (com.google.android.gms:play-services-ads),
 * which no registry here serves; see InterstitialAd.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
