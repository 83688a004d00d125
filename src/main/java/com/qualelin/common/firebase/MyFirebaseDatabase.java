/*
 * Holds four key-name string constants and builds a per-device user key.
 */
package com.qualelin.common.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class MyFirebaseDatabase {
    public static final String U_AD_FAILED_DELAY = "u_ad_failed_delay";
    public static final String U_LANGUAGE_TRIAL = "u_language_trial";

    public static final String G_APP_FORCE_UPDATE_VERSION = "app_force_update_version";
    public static final String G_ENABLE_OCR_VERSION = "enable_ocr_version";


    @SuppressLint("HardwareIds")
    public static String getUserKey(Context context) {
        // Joins the device's ANDROID_ID and Build.SERIAL with an underscore.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + Build.SERIAL;
    }

}
