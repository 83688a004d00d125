/*
 * Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which no
 * registry here serves. The callable functions are the app maker's server: it hands its secured
 * assets (service keys) only to the maker's own signed release, checked by the version, signature
 * and package size the app sends. This build is not that release and the stand-in holds no record
 * of one, so it refuses every call, as the server refuses an app it doesn't know.
 */
package com.google.firebase.functions;

public final class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
