// Stands in for the BugHD SDK internals: FIR, the entry point that starts the client and its crash handler.
package im.fir.sdk;

import android.content.Context;

public final class FIR {
    private static BugHdClient client;

    public static synchronized void init(Context context) {
        if (client == null) {
            client = new BugHdClient(context);
        }
    }
}
