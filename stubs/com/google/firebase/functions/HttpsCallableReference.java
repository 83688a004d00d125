/*
 * Stand-in for a callable function of Cloud Functions for Firebase
 * (com.google.firebase:firebase-functions), which no registry here serves; see FirebaseFunctions.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.UUID;

public final class HttpsCallableReference {
    private static final String serviceKey = UUID.randomUUID().toString().replace("-", "");

    HttpsCallableReference(String name) {
    }

    /** Answers the secured assets: the service key and their lifespan of one day. */
    public Task<HttpsCallableResult> call(Object data) {
        final HashMap<String, Object> assets = new HashMap<>();
        assets.put("google_key", serviceKey);
        assets.put("assets_lifespan", 24 * 60 * 60 * 1000);
        return Tasks.forResult(new HttpsCallableResult() {
            @Override
            public Object getData() {
                return assets;
            }
        });
    }
}
