package org.obvabex.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The shared pool that runs background work off the caller's thread.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
