/*
 * Stand-in for the Bigo Ads SDK's BigoAdSdk: initialize is written to the log under the tag
 * "BigoAds" and completes on the main thread; the SDK's loads then use its context.
 */
package sg.bigo.ads;

import android.content.Context;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdService;

public class BigoAdSdk {
    private BigoAdSdk() {
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Log.i(AdService.TAG, "initialize");
        AdService.start(context.getApplicationContext());
        AdService.post(listener::onInitialized);
    }

    public interface InitListener {
        void onInitialized();
    }
}
