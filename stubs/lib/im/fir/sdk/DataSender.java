// Stands in for the BugHD SDK internals: DataSender, the launch record (id, device, time) of this start.
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

final class DataSender {
    private DeviceInfoCollector deviceInfo;
    private Dispatcher dispatcher;

    DataSender(BugHdConfig config) {
    }

    void setDeviceInfo(DeviceInfoCollector deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void writeBody(InstallSendTask.BodyWriter writer) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", dispatcher.getId());
            body.put("device", deviceInfo.toJson());
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            SdkLogger.error("Could not collect launch data", e);
        }
        writer.write(body.toString());
    }
}
