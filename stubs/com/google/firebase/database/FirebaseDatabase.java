/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database.FirebaseDatabase):
 * a database kept in this process's memory, which is empty when the process starts. Each value is
 * kept under its database url and path; DatabaseReference answers through Tasks, whose listeners
 * run on the main thread.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    static final Map<String, Object> sValues = Collections.synchronizedMap(new HashMap<>());

    private final String mUrl;

    private FirebaseDatabase(String url) {
        mUrl = url;
    }

    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(mUrl + "/" + path);
    }
}
