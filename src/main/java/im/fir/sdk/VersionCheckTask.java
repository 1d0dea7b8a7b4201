/*
 * Runnable that asks the server for version info for an app id and version code, building the URL
 * from the client's config and dispatcher id. A non-null response is posted to the main looper
 * through VersionResultNotifier. Any exception goes to notifyVersionError, which also posts to the
 * main looper and ignores a null callback.
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

final class VersionCheckTask implements Runnable {

    final BugHdClient client;
    final VersionCheckCallback callback;
    final String appId;
    final int versionCode;

    VersionCheckTask(BugHdClient client, String appId, int versionCode, VersionCheckCallback callback) {
        this.client = client;
        this.appId = appId;
        this.versionCode = versionCode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String entry = HttpSender.get(new VersionCheckRequest(this.client.config, this.client.store.getId(), this.appId, this.versionCode).buildUrl());
            // A null response that throws nothing reaches neither the result callback nor the
            // error callback.
            if (entry != null && this.callback != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new VersionResultNotifier(this.client, this.callback, entry));
            }
        } catch (ConnectionException e) {
            this.client.notifyVersionError(e, this.callback);
        } catch (BadResponseException e) {

            this.client.notifyVersionError(e, this.callback);
        } catch (Exception e) {

            this.client.notifyVersionError(e, this.callback);
        }
    }
}
