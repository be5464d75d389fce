/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (a host program, not rebuilt here): the
 * engine's UserDefault values, kept in the "Cocos2dxPrefsFile" preferences of the activity.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return Cocos2dxActivity.getContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
}
