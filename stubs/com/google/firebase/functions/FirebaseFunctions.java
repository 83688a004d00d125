/*
 * Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which no
 * registry here serves. The callable functions are the app maker's server, which hands the app its
 * secured assets: the service key its web calls carry and the assets' lifespan. The stand-in
 * makes that key on this machine once per run; the web services' stand-ins take any key.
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
