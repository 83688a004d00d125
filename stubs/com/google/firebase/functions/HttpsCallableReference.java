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
    /** The keys the program reads from the secured asset. */
    private static final String[] keyNames = {"google_key", "google_translate_api_key", "baidu_translate_api_id", "baidu_translate_api_key"};

    HttpsCallableReference(String name) {
    }

    /**
     * Answers the secured assets: each key, made on this machine once per run, and their lifespan
     * of one day. The keys are kept in the system properties ("standin.asset." and the name), where
     * the web services' stand-ins, in whichever Robolectric sandbox, check what was issued.
     */
    public Task<HttpsCallableResult> call(Object data) {
        final HashMap<String, Object> assets = new HashMap<>();
        for (String name : keyNames) {
            assets.put(name, System.getProperties().computeIfAbsent("standin.asset." + name,
                    key -> UUID.randomUUID().toString().replace("-", "")));
        }
        assets.put("assets_lifespan", 24 * 60 * 60 * 1000);
        return Tasks.forResult(new HttpsCallableResult() {
            @Override
            public Object getData() {
                return assets;
            }
        });
    }
}
