/*
 * Stand-in for the read callback of the Firebase Realtime Database
 * (com.google.firebase:firebase-database), which no registry here serves; see FirebaseDatabase.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
