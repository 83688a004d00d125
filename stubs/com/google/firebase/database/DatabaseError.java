/*
 * Stand-in for the error type of the Firebase Realtime Database
 * (com.google.firebase:firebase-database), which no registry here serves. The in-memory tree of
 * FirebaseDatabase never fails or cancels a read, so none is ever made.
 */
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
