// Stands in for the BugHD SDK internals: BugHdConfig, the general key, report endpoint and version-check settings.
package im.fir.sdk;

final class BugHdConfig {
    static final String BASE_URL = "http://bughd.example/api/";

    final String key;
    SdkSettings settings = new SdkSettings();
    int versionCheckMode = UpdateCheckPolicy.MODE_DAILY;
    boolean versionCheckEnabled = true;

    BugHdConfig(String key) {
        this.key = key;
    }

    /** The endpoint for one kind of data ("install", "launch", "crash", "version"), keyed by the general key. */
    String url(String path) {
        return BASE_URL + path + "?key=" + key;
    }
}
