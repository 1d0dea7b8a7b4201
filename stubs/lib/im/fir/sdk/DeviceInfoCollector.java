// Stands in for the BugHD SDK internals: DeviceInfoCollector, the device's model, system and screen.
package im.fir.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

final class DeviceInfoCollector {
    private final DisplayMetrics metrics;

    DeviceInfoCollector(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("model", Build.MODEL);
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("sdk_int", Build.VERSION.SDK_INT);
        json.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        json.put("locale", Locale.getDefault().toString());
        return json;
    }
}
