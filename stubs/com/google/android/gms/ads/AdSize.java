/*
 * Stand-in for the Google Mobile Ads SDK's AdSize: a banner's size in dp. The anchored adaptive
 * size keeps the given width and takes the height of a 320x50 banner scaled to it, never more
 * than 15% of the screen's current height and never less than 50 dp (50 on a phone in portrait).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int screenHeight = context.getResources().getConfiguration().screenHeightDp;
        int height = Math.min(Math.round(width * 50 / 320f), Math.round(screenHeight * 0.15f));
        return new AdSize(width, Math.max(height, 50));
    }

    public int getHeight() {
        return mHeight;
    }
}
