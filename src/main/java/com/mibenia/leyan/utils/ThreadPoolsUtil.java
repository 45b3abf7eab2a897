/*
 * Runs background work on one shared pool of four threads, reached through the eagerly created
 * instance; tasks beyond four running ones wait in the pool's queue.
 */
package com.mibenia.leyan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads.
 */
public class ThreadPoolsUtil {
    private static final ThreadPoolsUtil INSTANCE = new ThreadPoolsUtil();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadPoolsUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
