/*
 * Unwraps a response envelope into an integer code and a nested data object, each read only when
 * its key is present and not JSON null.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONObject;

public class ResponseWrapper {
    public int code = 0;
    public JSONObject data = null;

    public boolean parseJsonObject4(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject == null) {
            return result;
        }

        try {
            if (!jsonObject.isNull("code")) {
                code = jsonObject.getInt("code");
            }
            if (!jsonObject.isNull("data")) {
                data = jsonObject.getJSONObject("data");
            }
            result = true;
        } catch (Exception e) {
            WnsClientLog.e("ResponseWrapper", ">>> parseJsonObject() E: " + e.toString());
        }
        return result;
    }
}
