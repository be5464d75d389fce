/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference: one path of the in-memory
 * database of the FirebaseDatabase stand-in. Writes, reads and removals happen at once; their Tasks
 * complete with them and tell their listeners on the main thread.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {
    private final String mKey;

    DatabaseReference(String key) {
        mKey = key;
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.sValues.put(mKey, value);
        return completed(null);
    }

    public Task<DataSnapshot> get() {
        return completed(new DataSnapshot(FirebaseDatabase.sValues.get(mKey)));
    }

    public Task<Void> removeValue() {
        FirebaseDatabase.sValues.remove(mKey);
        return completed(null);
    }

    private static <T> Task<T> completed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
