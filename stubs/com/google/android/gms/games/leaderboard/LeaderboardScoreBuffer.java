/*
 * Stand-in for Play Games Services v2's LeaderboardScoreBuffer (a data buffer there): one loaded
 * page of scores, to be released when done with.
 */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> mScores;

    protected LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = new ArrayList<>(scores);
    }

    public synchronized int getCount() {
        return mScores.size();
    }

    public synchronized LeaderboardScore get(int position) {
        return mScores.get(position);
    }

    public synchronized void release() {
        mScores.clear();
    }
}
