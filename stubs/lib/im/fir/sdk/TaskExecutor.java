// Stands in for the BugHD SDK internals: TaskExecutor, one background worker that runs the SDK's tasks in order.
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FIR-worker");
            t.setDaemon(true);
            return t;
        }
    });

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Waits up to the given time until every task queued so far has run (tasks run in order). */
    static void await(long millis) {
        try {
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(millis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            SdkLogger.error("Waiting for BugHD tasks", e);
        }
    }
}
