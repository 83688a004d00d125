/*
 * Stand-in for a value of Firebase Remote Config (com.google.firebase:firebase-config), which no
 * registry here serves; see FirebaseRemoteConfig.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
