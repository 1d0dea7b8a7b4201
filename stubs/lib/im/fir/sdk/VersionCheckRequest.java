// Stands in for the BugHD SDK internals: VersionCheckRequest, the version endpoint's URL for one app and version.
package im.fir.sdk;

import android.net.Uri;

final class VersionCheckRequest {
    private final BugHdConfig config;
    private final String deviceId;
    private final String appId;
    private final int versionCode;

    VersionCheckRequest(BugHdConfig config, String deviceId, String appId, int versionCode) {
        this.config = config;
        this.deviceId = deviceId;
        this.appId = appId;
        this.versionCode = versionCode;
    }

    String buildUrl() {
        return config.url("version") + "&id=" + Uri.encode(deviceId) + "&app=" + Uri.encode(appId)
                + "&version_code=" + versionCode;
    }
}
