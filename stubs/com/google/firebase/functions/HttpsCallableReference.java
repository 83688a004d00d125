/*
 * Stand-in for a callable function of Cloud Functions for Firebase
 * (com.google.firebase:firebase-functions), which no registry here serves; see FirebaseFunctions.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /** Fails with PERMISSION_DENIED: the caller is not the maker's signed release. */
    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new Exception("PERMISSION_DENIED: " + name + " serves only the signed release"));
    }
}
