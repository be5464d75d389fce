/*
 * Stand-in for the Yandex Mobile Ads SDK's MobileAds: initialize is written to the log under the
 * tag "YandexMobileAds" and completes on the main thread.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        Log.i(AdService.TAG, "initialize");
        AdService.post(listener::onInitializationCompleted);
    }
}
