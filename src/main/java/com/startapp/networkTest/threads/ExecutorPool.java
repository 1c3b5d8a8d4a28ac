/*
 * Hands every caller one shared cached thread pool through getInstance and getExecutor.
 */
package com.startapp.networkTest.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that the network test's background tasks run on.
 */
public class ExecutorPool {
    private static final ExecutorPool instance = new ExecutorPool();
    /**
     * A cached pool reuses idle threads and starts a new one when none is free.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorPool getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
