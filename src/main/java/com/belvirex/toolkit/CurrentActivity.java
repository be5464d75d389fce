package com.belvirex.toolkit;

import android.app.Application;

import org.cocos2dx.cpp.AppActivity;

/**
 * The ads code's name for FunctionLibrary's activity holder: every call hands on to it, so both
 * see the same live activity.
 */
public class CurrentActivity {

    public static AppActivity get() {
        return FunctionLibrary.getAppActivity();
    }

    public static Application getApplication() {
        AppActivity activity = get();
        return activity != null ? activity.getApplication() : null;
    }

    public static void runOnUiThread(Runnable runnable) {
        FunctionLibrary.runOnUiThread(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        FunctionLibrary.runOnGLThread(runnable);
    }
}
