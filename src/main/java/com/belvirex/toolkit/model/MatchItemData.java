package com.belvirex.toolkit.model;

/**
 * One player's entry in a realtime match (the node rootKey/userKey). The game's C++ side reads
 * the public fields through JNI.
 */
public class MatchItemData {
    public String userKey;
    public String userName;
    public int avatarIndex;
    public int avatarFrameIndex;
    public int trophies;
    public int score;
}
