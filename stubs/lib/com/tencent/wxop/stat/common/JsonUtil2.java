// Stand-in for MTA's JsonUtil2 (com.tencent.wxop.stat.common.JsonUtil2): puts a value only when it is set.
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil2 {

    public static void put(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            json.put(key, value);
        }
    }
}
