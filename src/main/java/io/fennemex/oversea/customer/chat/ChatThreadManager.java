/*
 * A single instance, created with the class and shared process-wide, owns one executor.
 * executeHeartbeatTask queues tasks, and they run in submission order on that executor's one
 * thread.
 */
package io.fennemex.oversea.customer.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs heartbeat sends off the network thread, one at a time.
 */
public class ChatThreadManager {

    private static final ChatThreadManager instance = new ChatThreadManager();

    private final ExecutorService heartbeatExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "cs-heartbeat");
            // A daemon thread, so queued heartbeats never keep the process alive. This class never
            // shuts the executor down.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ChatThreadManager get() {
        return instance;
    }

    public void executeHeartbeatTask(Runnable task) {
        heartbeatExecutor.execute(task);
    }
}
