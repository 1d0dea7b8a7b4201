// Stands in for the BugHD SDK internals: UpdateCheckRunnable, runs the start-up version check on the worker.
package im.fir.sdk;

import android.util.Log;

final class UpdateCheckRunnable implements Runnable {
    private final BugHdClient client;
    private final UpdateChecker checker;

    UpdateCheckRunnable(BugHdClient client, UpdateChecker checker) {
        this.client = client;
        this.checker = checker;
    }

    @Override
    public void run() {
        try {
            checker.check(client.store.getId());
        } catch (ConnectionException e) {
            Log.w("FIR", "Could not reach BugHD for the version check");
        } catch (BadResponseException e) {
            Log.w("FIR", "Bad response when checking the version with BugHD");
        }
    }
}
