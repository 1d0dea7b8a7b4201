// Stands in for the BugHD SDK internals: ConnectionException, the report endpoint could not be reached.
package im.fir.sdk;

import java.io.IOException;

final class ConnectionException extends IOException {
    ConnectionException(Throwable cause) {
        super(cause);
    }
}
