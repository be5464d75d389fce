package com.belvirex.toolkit.model;

import androidx.annotation.NonNull;

/**
 * One source in the rewarded bidding: its price (the revenue of its last paid event, 0 until it
 * has one) and whether this round skips it. Sorts highest price first; the sort is stable, so
 * sources with equal prices, unpriced ones included, keep their places.
 */
public class BiddingItem implements Comparable<BiddingItem> {
    private final BiddingItemType mType;
    private double mPrice = 0;
    private boolean mSkip = false;

    public BiddingItem(@NonNull BiddingItemType type) {
        mType = type;
    }

    public BiddingItemType getType() {
        return mType;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public boolean skip() {
        return mSkip;
    }

    public void setSkip(boolean skip) {
        mSkip = skip;
    }

    @Override
    public int compareTo(@NonNull BiddingItem other) {
        return Double.compare(other.mPrice, mPrice);
    }
}
