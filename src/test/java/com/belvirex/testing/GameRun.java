package com.belvirex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.belvirex.toolkit.FunctionLibrary;

import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and runs the main and GL threads as the game's frames would. */
public final class GameRun {
    private GameRun() {
    }

    /** Clears what the libraries and the recorded game calls keep between tests, then starts AppActivity. */
    public static ActivityController<AppActivity> start() {
        ShadowFunctionLibrary.reset();
        FunctionLibrary.m_gameSaveHelper = null;
        FunctionLibrary.m_isGooglePlayServicesAvailable.set(true);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Runs everything due on the main thread and on the GL thread, until both are quiet. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && "GLThread".equals(thread.getName()) && thread.isAlive()) {
                    Looper looper = ((HandlerThread) thread).getLooper();
                    if (looper != null) {
                        shadowOf(looper).idle();
                    }
                }
            }
        }
    }

    /** Settles until the condition holds (work on background threads included), or fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
