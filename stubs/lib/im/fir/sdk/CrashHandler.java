// Stands in for the BugHD SDK internals: CrashHandler, reports an uncaught error through the client, then runs the previous handler (unless that one handed it here).
package im.fir.sdk;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final BugHdClient client;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(BugHdClient client, Thread.UncaughtExceptionHandler previous) {
        this.client = client;
        this.previous = previous;
    }

    static void install(BugHdClient client) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(client, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        client.reportError(e);
        // The report is sent (or saved to disk) on the worker before the process goes down.
        TaskExecutor.await(5000);
        // a handler that handed the error here (it is handling it further up this thread's stack) is not called again
        if (previous != null && !handling(previous)) {
            previous.uncaughtException(thread, e);
        }
    }

    private static boolean handling(Thread.UncaughtExceptionHandler handler) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().equals(handler.getClass().getName()) && frame.getMethodName().equals("uncaughtException")) {
                return true;
            }
        }
        return false;
    }
}
