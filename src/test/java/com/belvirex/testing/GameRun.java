package com.belvirex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.belvirex.toolkit.AdsExecutor;
import com.belvirex.toolkit.AdsLibrary;
import com.belvirex.toolkit.FunctionLibrary;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and runs the main, GL and AdsExecutor threads as the game's frames would. */
public final class GameRun {
    private GameRun() {
    }

    /** Clears what the libraries and the recorded game calls keep between tests, then starts AppActivity. */
    public static ActivityController<AppActivity> start() {
        ShadowFunctionLibrary.reset();
        FunctionLibrary.m_gameSaveHelper = null;
        FunctionLibrary.m_isGooglePlayServicesAvailable.set(true);
        ShadowAdsLibrary.reset();
        resetAds();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** AdsLibrary's state outlives a test (its controller, start() once, the reset flags): clear it. */
    private static void resetAds() {
        try {
            AdsExecutor.destroy();
            Field controller = AdsLibrary.class.getDeclaredField("mAdsController");
            controller.setAccessible(true);
            controller.set(null, null);
            Field callFromGL = AdsLibrary.class.getDeclaredField("CALL_FROM_GL");
            callFromGL.setAccessible(true);
            ((AtomicBoolean) callFromGL.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AdsLibrary.RESET_BANNER.set(false);
        AdsLibrary.RESET_INTERSTITIAL.set(false);
        AdsLibrary.RESET_REWARDED.set(false);
        AdsLibrary.TEST_MODE = false;
        AdsLibrary.RAM_LEVEL = 4;
    }

    /** Moves the clock on by that many milliseconds, running what falls due on every thread on the way. */
    public static void advance(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Runs everything due on the main thread, the GL thread and AdsExecutor's thread, until all are quiet. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread thread : threads()) {
                if (thread instanceof HandlerThread && thread.isAlive()
                        && ("GLThread".equals(thread.getName()) || "AdsExecutor".equals(thread.getName()))) {
                    Looper looper = ((HandlerThread) thread).getLooper();
                    if (looper != null) {
                        shadowOf(looper).idle();
                    }
                }
            }
        }
    }

    private static Thread[] threads() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        return java.util.Arrays.copyOf(threads, root.enumerate(threads, true));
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
