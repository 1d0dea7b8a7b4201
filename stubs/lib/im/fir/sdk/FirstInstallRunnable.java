// Stands in for the BugHD SDK internals: FirstInstallRunnable, sends the first-install record on the worker.
package im.fir.sdk;

final class FirstInstallRunnable implements Runnable {
    private final BugHdClient client;
    private final FirstInstallTask task;

    FirstInstallRunnable(BugHdClient client, FirstInstallTask task) {
        this.client = client;
        this.task = task;
    }

    @Override
    public void run() {
        BugHdClient.sendTask(task);
    }
}
