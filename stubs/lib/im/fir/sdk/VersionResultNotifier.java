// Stands in for the BugHD SDK internals: VersionResultNotifier, hands the version answer to the callback on the main thread.
package im.fir.sdk;

final class VersionResultNotifier implements Runnable {
    private final BugHdClient client;
    private final VersionCheckCallback callback;
    private final String entry;

    VersionResultNotifier(BugHdClient client, VersionCheckCallback callback, String entry) {
        this.client = client;
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public void run() {
        callback.onSuccess(entry);
    }
}
