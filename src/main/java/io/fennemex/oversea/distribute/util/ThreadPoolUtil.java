/*
 * Runs tasks on one shared cached thread pool that is created with the class. A task takes an idle
 * thread or gets a new one, so tasks never wait behind each other.
 */
package io.fennemex.oversea.distribute.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
