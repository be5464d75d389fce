/*
 * Stand-in for the ironSource SDK's IronSource (an ad SDK, not rebuilt): it keeps the consent, the
 * metadata and the paused state it is given in public fields, where a run reads them (null: never
 * given).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IronSource {
    public static volatile Boolean sConsent = null;
    public static final Map<String, String> sMetaData = new ConcurrentHashMap<>();
    public static volatile Boolean sPaused = null;

    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static void setMetaData(String key, String value) {
        sMetaData.put(key, value);
    }

    public static void onPause(Activity activity) {
        sPaused = true;
    }

    public static void onResume(Activity activity) {
        sPaused = false;
    }
}
