/*
 * Runs tagged TimerTasks on one shared Timer that is created on the first start and thrown away by
 * quit.
 */
package io.fennemex.oversea.customer.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeating background tasks by tag, such as the new-message check; starting a tag again
 * replaces its task.
 */
public class PullUtil {

    private static final PullUtil INSTANCE = new PullUtil();

    private Timer timer;
    private final Map<String, TimerTask> tasks = new HashMap<>();

    public static PullUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The task must be a new object, because a TimerTask can be scheduled only once and schedule
     * throws IllegalStateException for one that is already scheduled or cancelled. With period
     * 5000, runNow true runs the task at 0, 5000, 10000 ms; runNow false first waits 5000 ms.
     */
    public synchronized void start(String tag, TimerTask task, long period, boolean runNow) {
        if (timer == null) {
            // A daemon thread, so the timer does not keep the process alive by itself.
            timer = new Timer("dgcs-pull", true);
        }
        TimerTask old = tasks.put(tag, task);
        if (old != null) {
            old.cancel();
        }
        timer.schedule(task, runNow ? 0 : period, period);
    }

    public synchronized void quit() {
        if (timer != null) {
            // Cancelling the timer ends every task on it, and the next start builds a fresh timer.
            timer.cancel();
            timer = null;
        }
        tasks.clear();
    }
}
