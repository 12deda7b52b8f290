/*
 * Holds the SDK's io executor: one background thread, so queued work runs in order.
 */
package com.meta.android.mpg.mix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorHolder {

    private static ExecutorHolder instance;
    /**
     * A single worker thread runs submitted tasks one at a time in submission order, which callers
     * such as the tests rely on to wait for earlier work.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "mpg-io");
            // Daemon threads do not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Created lazily under the class lock, so every caller shares one executor.
     */
    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public ExecutorService io() {
        return io;
    }
}
