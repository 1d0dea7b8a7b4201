// Stands in for the BugHD SDK internals: VersionErrorNotifier, hands a version-check failure to the callback on the main thread.
package im.fir.sdk;

final class VersionErrorNotifier implements Runnable {
    private final BugHdClient client;
    private final VersionCheckCallback callback;
    private final Exception error;

    VersionErrorNotifier(BugHdClient client, VersionCheckCallback callback, Exception error) {
        this.client = client;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onFail(error);
    }
}
