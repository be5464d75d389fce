/*
 * Stand-in for the Smaato SDK's SmaatoSdk (an ad SDK, not rebuilt): init keeps the config and the
 * publisher id it is given in public fields, where a run reads them (null: not initialized).
 */
package com.smaato.sdk.core;

import android.app.Application;

public class SmaatoSdk {
    public static volatile Config sConfig = null;
    public static volatile String sPublisherId = null;

    public static void init(Application application, Config config, String publisherId) {
        sConfig = config;
        sPublisherId = publisherId;
    }
}
