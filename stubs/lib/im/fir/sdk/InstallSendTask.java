// Stands in for the BugHD SDK internals: InstallSendTask, a JSON POST of one kind of data to its endpoint.
package im.fir.sdk;

abstract class InstallSendTask {
    final BugHdConfig config;
    private String type;

    InstallSendTask(BugHdConfig config) {
        this.config = config;
    }

    final void setType(String type) {
        this.type = type;
    }

    final String getUrl() {
        return config.url(type);
    }

    String send() throws ConnectionException, BadResponseException {
        return HttpSender.post(getUrl(), this);
    }

    public abstract void writeBody(BodyWriter writer);

    /** Collects the request body. */
    static final class BodyWriter {
        private final StringBuilder body = new StringBuilder();

        void write(String text) {
            body.append(text);
        }

        @Override
        public String toString() {
            return body.toString();
        }
    }
}
