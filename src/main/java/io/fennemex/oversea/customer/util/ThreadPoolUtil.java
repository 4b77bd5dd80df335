/*
 * Runs tasks on one shared cached thread pool, which starts threads as they are needed, reuses
 * idle ones and sets no limit on their number.
 */
package io.fennemex.oversea.customer.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK: file compression, database reads and writes.
 */
public class ThreadPoolUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
