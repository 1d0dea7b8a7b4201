// Stands in for the BugHD SDK internals: UpdateChecker, asks the version endpoint about this app's version and logs the answer.
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

final class UpdateChecker {
    private final Context context;
    private final BugHdConfig config;
    private UpdateCheckPolicy policy;

    UpdateChecker(Context context, BugHdConfig config) {
        this.context = context;
        this.config = config;
    }

    void setPolicy(UpdateCheckPolicy policy) {
        this.policy = policy;
    }

    void check(String deviceId) throws ConnectionException, BadResponseException {
        AppInfoCollector app = new AppInfoCollector(context);
        String entry = HttpSender.get(new VersionCheckRequest(config, deviceId, app.packageName, app.versionCode).buildUrl());
        policy.markChecked();
        Log.i("FIR", "version check: " + entry);
    }
}
