/*
 * Stand-in for Play Games Services v2's PageDirection: the direction of a page of scores.
 */
package com.google.android.gms.games;

public final class PageDirection {
    public static final int NONE = -1;
    public static final int NEXT = 0;
    public static final int PREV = 1;

    private PageDirection() {
    }
}
