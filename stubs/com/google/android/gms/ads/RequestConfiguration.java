/*
 * Stand-in for the request configuration of Google Mobile Ads 19.x
 * (com.google.android.gms:play-services-ads), which no registry here serves; see MobileAds.
 */
package com.google.android.gms.ads;

public final class RequestConfiguration {
    public static final class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
