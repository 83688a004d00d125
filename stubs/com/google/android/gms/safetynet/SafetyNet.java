/*
 * Stand-in for the SafetyNet API (com.google.android.gms:play-services-safetynet), which no
 * registry here serves and whose service Google has shut down; see SafetyNetClient.
 */
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {
    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
