/*
 * Part of the Bigo Ads SDK stand-in (an ad network, not rebuilt): how every load of the stand-in
 * answers. On the main thread, an ad is filled while the device has an active network, and the
 * load fails while it has none. Each load is written to the log under the tag "BigoAds"
 * ("banner 10817747-... filled"), where a run reads it. The context is the one BigoAdSdk was
 * initialized with.
 */
package sg.bigo.ads.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public final class AdService {
    public static final String TAG = "BigoAds";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile Context sContext = null;

    private AdService() {
    }

    public static void start(Context context) {
        sContext = context;
    }

    static Context context() {
        return sContext;
    }

    @SuppressWarnings("deprecation")
    static void load(String format, String slotId, Runnable filled, Consumer<AdError> failed) {
        sMainHandler.post(() -> {
            ConnectivityManager connectivity = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            Log.i(TAG, format + " " + slotId + (online ? " filled" : " failed"));
            if (online) {
                filled.run();
            } else {
                failed.accept(new AdError());
            }
        });
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
