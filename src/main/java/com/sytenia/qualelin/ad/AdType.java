/*
 * Names the three ad networks that AdManager holds interstitial slots for.
 */
package com.sytenia.qualelin.ad;

public enum AdType {
    FACEBOOK,
    ADMOB,
    AMAZON,
}
