/*
 * Holds database path names, plus a helper that strips characters from a string before it is used
 * as a Firebase Realtime Database key.
 */
package com.sytenia.qualelin.firebase;

import androidx.annotation.NonNull;

public class MyFirebaseDatabase {

    /**
     * Removes ".", "#", "$", "[", "]" and "/" and turns "," into a space; for example, "a.b,c/d"
     * becomes "ab cd". Distinct inputs can therefore map to the same key.
     */
    public static String getReplacedForFirebase(@NonNull String key) {
        return key.replaceAll("\\.", "").replaceAll("\\,", " ").replaceAll("\\#", "")
                .replaceAll("\\$", "").replaceAll("\\[", "").replaceAll("\\]", "")
                .replaceAll("\\/", "");
    }

    /**
     * Names with a U_ prefix sit beside USERS, and G_ names hold version values.
     */
    public static final String USERS = "users";
    public static final String U_PURCHASES = "u_purchases";
    public static final String U_ORDERS = "u_orders";
    public static final String U_ORDERS_CANCELED = "u_orders_canceled";
    public static final String U_AD_FAILED_DELAY = "u_ad_failed_delay";
    public static final String U_LANGUAGE_TRIAL = "u_language_trial";
    public static final String G_ENABLE_OCR_VERSION = "enable_ocr_version";
    public static final String G_APP_FORCE_UPDATE_VERSION = "app_force_update_version";

}
