/*
 * Stand-in for the global settings of Google Mobile Ads 19.x (com.google.android.gms:play-services-ads),
 * which no registry here serves. With no ad server the configuration has nothing to change.
 */
package com.google.android.gms.ads;

public final class MobileAds {
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
