package com.belvirex.toolkit;

import android.app.ActivityManager;
import android.content.Context;

import org.cocos2dx.cpp.AppActivity;

/**
 * Whether the system reports memory as low right now (ActivityManager.MemoryInfo.lowMemory).
 */
public class MemoryMonitor {

    /**
     * False while there is no live activity to ask.
     */
    public static boolean isOnLowMemory() {
        final AppActivity activity = CurrentActivity.get();
        if (activity == null) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
}
