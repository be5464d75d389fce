package com.belvirex.toolkit.model;

/**
 * The two rewarded ad sources that bid against each other: the native-format ad and the standard
 * rewarded ad.
 */
public enum BiddingItemType {
    NATIVE,
    NORMAL
}
