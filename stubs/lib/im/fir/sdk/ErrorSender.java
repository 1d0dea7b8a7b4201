// Stands in for the BugHD SDK internals: ErrorSender, posts one error report to the crash endpoint.
package im.fir.sdk;

final class ErrorSender {
    private final BugHdConfig config;
    private ErrorReport report;

    ErrorSender(BugHdConfig config) {
        this.config = config;
    }

    void setReport(ErrorReport report) {
        this.report = report;
    }

    void send() throws ConnectionException, BadResponseException {
        String response = HttpSender.post(config.url("crash"), report.toJson());
        if (report.callback != null) {
            report.callback.onSent(response);
        }
    }
}
