// Stand-in for the cocos2d-x engine's helper: runOnGLThread hands the task to one stand-in GL
// thread, in order, as the engine's renderer thread would.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Cocos2dxHelper {

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnGLThread(Runnable runnable) {
        // Needs no activity here, while the engine's helper hands the task to its activity's GL
        // surface view.
        GL_THREAD.execute(runnable);
    }

    /** The host's part: waits until every task queued so far on the GL thread has run. */
    public static void waitForGLThread() throws Exception {
        Future<?> marker = GL_THREAD.submit(() -> { });
        marker.get(10, TimeUnit.SECONDS);
    }
}
