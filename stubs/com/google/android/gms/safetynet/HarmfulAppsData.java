/*
 * Stand-in for a harmful-app entry of the SafetyNet API (com.google.android.gms:play-services-safetynet),
 * which no registry here serves. The shut-down service lists none (see SafetyNetClient).
 */
package com.google.android.gms.safetynet;

public final class HarmfulAppsData {
    public String apkPackageName;
}
