// Stands in for the BugHD SDK internals: ErrorReport, one error with its stack, thread, device, app and id as JSON.
package im.fir.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorReport {
    private final Throwable error;
    private final String thread;
    private final long time;
    private DeviceInfoCollector deviceInfo;
    private Dispatcher dispatcher;
    private AppInfoCollector appInfo;
    ErrorCallback callback;

    ErrorReport(BugHdConfig config, Throwable error) {
        this.error = error;
        this.thread = Thread.currentThread().getName();
        this.time = System.currentTimeMillis();
    }

    void useDefaultCallback() {
        this.callback = new ErrorCallback() {
            @Override
            public void onSent(String response) {
                Log.i("FIR", "Error sent to BugHD");
            }
        };
    }

    void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    void setDeviceInfo(DeviceInfoCollector deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void setAppInfo(AppInfoCollector appInfo) {
        this.appInfo = appInfo;
    }

    String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", dispatcher.getId());
            json.put("exception", error.getClass().getName());
            json.put("message", String.valueOf(error.getMessage()));
            json.put("stack", Log.getStackTraceString(error));
            json.put("thread", thread);
            json.put("time", time);
            json.put("device", deviceInfo.toJson());
            json.put("app", appInfo.toJson());
        } catch (JSONException e) {
            SdkLogger.error("Could not build the error report", e);
        }
        return json.toString();
    }
}
