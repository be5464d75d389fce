/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot: the value read at one path of the
 * in-memory database of the FirebaseDatabase stand-in, null when there is none.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }
}
