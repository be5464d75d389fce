/*
 * Part of the myTarget SDK stand-in (an ad network, not rebuilt): how every load of the stand-in
 * answers. On the main thread, an ad is filled while the device has an active network, and the
 * load finds no ad while it has none. Each load is written to the log under the tag "MyTarget"
 * ("banner 1121181 filled"), where a run reads it.
 */
package com.my.target.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.my.target.common.models.IAdLoadingError;

import java.util.function.Consumer;

final class AdService {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private AdService() {
    }

    @SuppressWarnings("deprecation")
    static void load(Context context, String format, int slotId, Runnable filled, Consumer<IAdLoadingError> noAd) {
        sMainHandler.post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            Log.i("MyTarget", format + " " + slotId + (online ? " filled" : " failed"));
            if (online) {
                filled.run();
            } else {
                noAd.accept(new IAdLoadingError() {
                });
            }
        });
    }

    static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
