// Stands in for the BugHD SDK internals: Dispatcher, the device's stored BugHD id and the kinds of data sent.
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

final class Dispatcher {
    static final String INSTALL = "install";
    static final String LAUNCH = "launch";

    private final String id;

    Dispatcher(Context context, BugHdConfig config) {
        SharedPreferences prefs = context.getSharedPreferences("bughd", Context.MODE_PRIVATE);
        String stored = prefs.getString("id", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("id", stored).apply();
        }
        this.id = stored;
    }

    String getId() {
        return id;
    }
}
