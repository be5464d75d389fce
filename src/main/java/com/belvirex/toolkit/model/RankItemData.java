package com.belvirex.toolkit.model;

/**
 * One leaderboard row as the game shows it. The native side reads the fields directly.
 */
public class RankItemData {

    public long rank;
    public String name;
    public long score;

    public RankItemData(long rank, String name, long score) {
        this.rank = rank;
        this.name = name;
        this.score = score;
    }
}
