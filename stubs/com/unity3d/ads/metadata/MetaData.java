/*
 * Stand-in for the Unity Ads SDK's MetaData (an ad SDK, not rebuilt): values set on it reach the
 * SDK when committed; the committed values are kept in a public field, where a run reads them.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {
    public static final Map<String, Object> sCommitted = new ConcurrentHashMap<>();

    private final Map<String, Object> mValues = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        mValues.put(key, value);
        return true;
    }

    public void commit() {
        sCommitted.putAll(mValues);
    }
}
