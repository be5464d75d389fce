/*
 * Stand-in for the Unity Ads SDK's UnityAds (an ad network, not rebuilt): initialize is written to
 * the log under the tag "UnityAds" and completes on the main thread. A load answers on the main
 * thread: filled while the device has an active network, failed while it has none; each load is
 * written to the log ("load INTRU1 filled"), where a run reads it. show runs, on the main thread,
 * show start, then show complete (COMPLETED).
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityAds {
    private static final String TAG = "UnityAds";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** The context of the last initialize, which loads use. */
    private static volatile Context sContext = null;

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR
    }

    public enum UnityAdsLoadError {
        INTERNAL_ERROR
    }

    public enum UnityAdsShowError {
        INTERNAL_ERROR
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        Log.i(TAG, "initialize");
        sContext = context.getApplicationContext();
        sMainHandler.post(listener::onInitializationComplete);
    }

    @SuppressWarnings("deprecation")
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        sMainHandler.post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            Log.i(TAG, "load " + placementId + (online ? " filled" : " failed"));
            if (online) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INTERNAL_ERROR, "No network");
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        sMainHandler.post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
