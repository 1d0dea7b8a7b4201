// Stands in for the BugHD SDK internals: BadResponseException, the report endpoint answered with an error status.
package im.fir.sdk;

final class BadResponseException extends Exception {
    BadResponseException(String message) {
        super(message);
    }
}
