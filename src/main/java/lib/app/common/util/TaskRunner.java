/*
 * Two static entry points: one background thread shared by the whole app, and a handler on the
 * main looper.
 */
package lib.app.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task away from the main thread, one after another (execute), or on the main thread after
 * what is already queued there (post).
 */
public class TaskRunner {
    /**
     * One thread, so tasks run one at a time in submission order, and a slow task delays every
     * later one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
