/*
 * Stand-in for a read result of the Firebase Realtime Database
 * (com.google.firebase:firebase-database), which no registry here serves; see FirebaseDatabase.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** The value as {@code valueType}: String, Long, Integer, or a bean filled by its public fields. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) FirebaseDatabase.convert(value, valueType);
    }
}
