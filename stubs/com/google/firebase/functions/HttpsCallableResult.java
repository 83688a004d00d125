/*
 * Stand-in for the result of a callable function of Cloud Functions for Firebase
 * (com.google.firebase:firebase-functions), which no registry here serves; see FirebaseFunctions.
 */
package com.google.firebase.functions;

public abstract class HttpsCallableResult {
    public abstract Object getData();
}
