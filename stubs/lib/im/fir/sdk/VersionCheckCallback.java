// Stands in for the BugHD SDK internals: VersionCheckCallback, told when a version check starts, answers or fails.
package im.fir.sdk;

public interface VersionCheckCallback {
    void onStart();

    void onSuccess(String versionJson);

    void onFail(Exception e);
}
