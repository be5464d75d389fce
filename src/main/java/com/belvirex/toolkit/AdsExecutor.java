package com.belvirex.toolkit;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The ads' background thread, "AdsExecutor": work runs on it in order, delayed work after its
 * delay. destroy() ends the thread; the next use makes a new one.
 */
public class AdsExecutor {

    private static HandlerThread mThread = null;
    private static Handler mHandler = null;

    private static synchronized Handler handler() {
        if (mHandler == null) {
            mThread = new HandlerThread("AdsExecutor");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        return mHandler;
    }

    public static void execute(Runnable runnable) {
        handler().post(runnable);
    }

    public static void schedule(Runnable runnable, long delayMs) {
        handler().postDelayed(runnable, delayMs);
    }

    public static synchronized void destroy() {
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }
}
