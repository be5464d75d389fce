/*
 * Stand-in for the Yandex Mobile Ads SDK's BannerAdSize: a sticky banner, 50 dp high.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    private BannerAdSize() {
    }

    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize();
    }

    /** The height in dp. */
    public int getHeight(Context context) {
        return 50;
    }
}
