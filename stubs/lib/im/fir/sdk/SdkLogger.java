// Stands in for the BugHD SDK internals: SdkLogger, error lines to logcat under the "FIR" tag.
package im.fir.sdk;

import android.util.Log;

final class SdkLogger {
    static void error(String message, Exception e) {
        Log.e("FIR", message, e);
    }
}
