/*
 * Stand-in for Play Games Services v2's LeaderboardVariant (an interface there): the time span and
 * collection constants of a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_DAILY = 0;
    int TIME_SPAN_WEEKLY = 1;
    int TIME_SPAN_ALL_TIME = 2;

    int COLLECTION_PUBLIC = 0;
}
