// Stands in for the BugHD SDK internals: ErrorCallback, told the endpoint's answer once an error report is sent.
package im.fir.sdk;

public interface ErrorCallback {
    void onSent(String response);
}
