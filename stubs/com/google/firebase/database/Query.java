/*
 * Stand-in for a read location of the Firebase Realtime Database
 * (com.google.firebase:firebase-database), which no registry here serves; see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Calls back once on the main thread with what the location holds then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DatabaseReference ref = new DatabaseReference(database, path);
        FirebaseDatabase.post(() -> listener.onDataChange(new DataSnapshot(ref, database.read(path))));
    }
}
