// Stands in for the BugHD SDK internals: InstallInfoSender, the first-install record (device, app, id) and its stored flag.
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class InstallInfoSender {
    private final Context context;
    private final SharedPreferences prefs;
    private final JSONObject body = new JSONObject();
    private DeviceInfoCollector deviceInfo;
    private Dispatcher dispatcher;

    InstallInfoSender(Context context, BugHdConfig config) {
        this.context = context;
        this.prefs = context.getSharedPreferences("bughd", Context.MODE_PRIVATE);
    }

    void setDeviceInfo(DeviceInfoCollector deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    boolean isFirstInstall() {
        return !prefs.getBoolean("installed", false);
    }

    void markInstalled() {
        prefs.edit().putBoolean("installed", true).apply();
    }

    void collectDeviceInfo() {
        try {
            body.put("id", dispatcher.getId());
            body.put("device", deviceInfo.toJson());
        } catch (JSONException e) {
            SdkLogger.error("Could not collect device info", e);
        }
    }

    void collectAppInfo() {
        try {
            body.put("app", new AppInfoCollector(context).toJson());
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            SdkLogger.error("Could not collect app info", e);
        }
    }

    void writeBody(InstallSendTask.BodyWriter writer) {
        writer.write(body.toString());
    }
}
