// Stands in for the BugHD SDK internals: DataSendRunnable, sends the launch record on the worker.
package im.fir.sdk;

final class DataSendRunnable implements Runnable {
    private final BugHdClient client;
    private final DataSendTask task;

    DataSendRunnable(BugHdClient client, DataSendTask task) {
        this.client = client;
        this.task = task;
    }

    @Override
    public void run() {
        BugHdClient.sendTask(task);
    }
}
