/*
 * Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt here): each in-app event is
 * written to the log under the tag "AppsFlyer", where a run reads it.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", "logEvent " + eventName + " " + new TreeMap<>(eventValues));
    }
}
