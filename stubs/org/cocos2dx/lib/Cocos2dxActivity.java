/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (a host program, not rebuilt here): a plain
 * Activity with the engine's GL thread, a thread of its own named "GLThread" on which
 * runOnGLThread runs its work, as the engine's renderer thread does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    private HandlerThread mGLThread;
    private Handler mGLHandler;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }

    public void runOnGLThread(final Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
