/*
 * Runs tasks on a pool of two daemon threads, so at most two tasks run at once and the rest wait
 * in the queue.
 */
package com.aiming.mdt.sdk.shell;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor of campaign loads and downloads.
 */
public class LoadExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "adt-load");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
