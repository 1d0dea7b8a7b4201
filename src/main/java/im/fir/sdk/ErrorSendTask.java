/*
 * Runnable for TaskExecutor that sends one ErrorReport through its ErrorSender. On a connection
 * failure the report goes to the client's disk saver for a later attempt, while bad responses and
 * other exceptions are only logged.
 */
package im.fir.sdk;

import android.util.Log;

final class ErrorSendTask implements Runnable {
    final BugHdClient client;
    final ErrorSender sender;
    final ErrorReport error;

    ErrorSendTask(BugHdClient client2, ErrorSender sender2, ErrorReport error2) {
        this.client = client2;
        this.sender = sender2;
        this.error = error2;
    }

    @Override
    public final void run() {
        try {
            this.sender.send();
        } catch (ConnectionException e) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            this.client.diskSaver.save(this.error);
        } catch (BadResponseException e2) {
            // A bad response is not saved, so this report is dropped.
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e3) {
            SdkLogger.error("Problem sending error to BugHD", e3);
        }
    }
}
