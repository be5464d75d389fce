/*
 * Stand-in for Play Games' SnapshotMetadata (com.google.android.gms.games.snapshot): names a
 * snapshot of the SnapshotsClient stand-in, which SnapshotsClient.delete removes.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String mUniqueName;

    public SnapshotMetadata(String uniqueName) {
        mUniqueName = uniqueName;
    }

    public String getUniqueName() {
        return mUniqueName;
    }
}
