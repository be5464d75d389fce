/*
 * Part of the Google Mobile Ads SDK stand-in (an ad service, not rebuilt): how every load of the
 * stand-in answers and how a full-screen ad plays. On the main thread, an ad is filled while the
 * device has an active network, and the load fails with LoadAdError code 0 while it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdService {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private AdService() {
    }

    @SuppressWarnings("deprecation")
    public static void load(Context context, Runnable filled, Consumer<LoadAdError> failed) {
        sMainHandler.post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                filled.run();
            } else {
                failed.accept(new LoadAdError(0, "Network error: no active network"));
            }
        });
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    /**
     * A full-screen ad on screen, as the service plays it on the main thread: shown, seen, paid
     * for, its reward (if it has one) earned, then closed by the user.
     */
    public static void showFullScreen(FullScreenContentCallback callback, OnPaidEventListener paidListener,
                                      AdValue value, Runnable reward) {
        sMainHandler.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(value);
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
