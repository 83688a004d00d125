/*
 * Stand-in for the settings of Firebase Remote Config (com.google.firebase:firebase-config), which
 * no registry here serves. With no config server there is no fetch to space out, so the interval
 * is taken and not used.
 */
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    public static final class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
