/*
 * Stand-in for the myTarget SDK's (VK Ads') MyTargetManager: initSdk is written to the log under
 * the tag "MyTarget" and is done when it returns.
 */
package com.my.target.common;

import android.content.Context;
import android.util.Log;

public class MyTargetManager {
    private MyTargetManager() {
    }

    public static void initSdk(Context context) {
        Log.i("MyTarget", "initSdk");
    }
}
