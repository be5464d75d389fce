package com.belvirex.toolkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool for work that must stay off the main and GL threads.
 */
public class GlobalExecutor {

    private static final ExecutorService m_threadPool = Executors.newCachedThreadPool();

    public static void runOnThreadPool(Runnable runnable) {
        m_threadPool.execute(runnable);
    }
}
