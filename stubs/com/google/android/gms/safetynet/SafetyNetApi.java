/*
 * Stand-in for the SafetyNet response types (com.google.android.gms:play-services-safetynet),
 * which no registry here serves. The shut-down service answers every call with an error (see
 * SafetyNetClient), so no response is ever made.
 */
package com.google.android.gms.safetynet;

import java.util.List;

public interface SafetyNetApi {
    abstract class AttestationResponse {
        public abstract String getJwsResult();
    }

    abstract class HarmfulAppsResponse {
        public abstract List<HarmfulAppsData> getHarmfulAppsList();
    }
}
