/*
 * Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which no
 * registry here serves. The callable functions are the app maker's server, which hands the app its
 * secured assets: the keys its web calls carry and the assets' lifespan. The stand-in makes each
 * key on this machine once per run; the Baidu and Cloud Translation stand-ins refuse another key.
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
