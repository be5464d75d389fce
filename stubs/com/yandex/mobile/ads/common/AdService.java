/*
 * Part of the Yandex Mobile Ads SDK stand-in (an ad network, not rebuilt): how every load of the
 * stand-in answers. On the main thread, an ad is filled while the device has an active network,
 * and the load fails while it has none. Each load is written to the log under the tag
 * "YandexMobileAds" ("banner R-M-... filled"), where a run reads it.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public final class AdService {
    static final String TAG = "YandexMobileAds";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private AdService() {
    }

    @SuppressWarnings("deprecation")
    public static void load(Context context, String format, String adUnitId, Runnable filled,
                            Consumer<AdRequestError> failed) {
        sMainHandler.post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            Log.i(TAG, format + " " + adUnitId + (online ? " filled" : " failed"));
            if (online) {
                filled.run();
            } else {
                failed.accept(new AdRequestError());
            }
        });
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
