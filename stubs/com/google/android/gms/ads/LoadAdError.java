/*
 * Stand-in for the load error of Google Mobile Ads 19.x (com.google.android.gms:play-services-ads),
 * which no registry here serves. The stand-in InterstitialAd always loads, so none is ever made.
 */
package com.google.android.gms.ads;

public abstract class LoadAdError {
    public abstract String getDomain();

    public abstract int getCode();

    public abstract String getMessage();

    public abstract Object getResponseInfo();

    public abstract Object getCause();
}
