/*
 * Stand-in for Play Games' SnapshotContents (com.google.android.gms.games.snapshot): the bytes of a
 * snapshot of the SnapshotsClient stand-in, read from its file.
 */
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotContents {
    private final File mFile;

    public SnapshotContents(File file) {
        mFile = file;
    }

    public byte[] readFully() throws IOException {
        return Files.readAllBytes(mFile.toPath());
    }
}
