/*
 * Stand-in for Play Games' saved games client (com.google.android.gms.games.SnapshotsClient): each
 * snapshot is a file named after it in the app's files folder, getFilesDir()/snapshots/<name>, so
 * that a save written by an older version of the game can be found, read, closed and deleted. There
 * are no conflicts, and no snapshot is created: opening one that has no file fails (the game opens
 * with createIfNotFound false). Tasks tell their listeners on the main thread.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;

public class SnapshotsClient {
    /** On a conflict, the most recently modified version wins (there are none here). */
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private final File mFolder;

    SnapshotsClient(Activity activity) {
        mFolder = new File(activity.getFilesDir(), "snapshots");
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<>();
        File file = new File(mFolder, fileName);
        if (file.exists()) {
            Snapshot snapshot = new Snapshot(new SnapshotMetadata(fileName), new SnapshotContents(file));
            source.setResult(new DataOrConflict<>(snapshot));
        } else {
            source.setException(new FileNotFoundException("No snapshot " + fileName));
        }
        return source.getTask();
    }

    /** Closes an opened snapshot without writing it: its file stays as it was. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Completes with the snapshot's id, which here is its name. */
    public Task<String> delete(SnapshotMetadata metadata) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new File(mFolder, metadata.getUniqueName()).delete();
        source.setResult(metadata.getUniqueName());
        return source.getTask();
    }

    public static final class DataOrConflict<T> {
        private final T mData;

        private DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }
}
