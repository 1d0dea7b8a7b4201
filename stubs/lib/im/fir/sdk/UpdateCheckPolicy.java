// Stands in for the BugHD SDK internals: UpdateCheckPolicy, whether the start-up version check is due (on, once a day).
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

final class UpdateCheckPolicy {
    static final int MODE_EVERY_START = 0;
    static final int MODE_DAILY = 1;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SharedPreferences prefs;
    private int mode = MODE_DAILY;
    private boolean enabled = true;

    UpdateCheckPolicy(Context context) {
        this.prefs = context.getSharedPreferences("bughd", Context.MODE_PRIVATE);
    }

    void configure(int mode) {
        this.mode = mode;
    }

    void configure(boolean enabled) {
        this.enabled = enabled;
    }

    boolean shouldCheck() {
        if (!enabled) {
            return false;
        }
        return mode == MODE_EVERY_START
                || System.currentTimeMillis() - prefs.getLong("last_version_check", 0) >= DAY;
    }

    void markChecked() {
        prefs.edit().putLong("last_version_check", System.currentTimeMillis()).apply();
    }
}
