/*
 * Fills a plain record of type, md5, url and length from a JSON object, copying each key only when
 * it is present and not JSON null, so absent keys keep their defaults.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPluginData {

    public int type = 0;
    public String md5 = "";
    public String url = "";
    public long length = 0;

    public boolean parseJsonObject2(JSONObject jsonObject)
    {
        boolean result = false;

        if (null != jsonObject) {

            try {
                if (!jsonObject.isNull("type")) {
                    type = jsonObject.getInt("type");
                }

                if (!jsonObject.isNull("md5")) {
                    md5 = jsonObject.getString("md5");
                }

                if (!jsonObject.isNull("url")) {
                    url = jsonObject.getString("url");
                }

                // The JSON key is "len", not the field name.
                if (!jsonObject.isNull("len")) {
                    length = jsonObject.getLong("len");
                }

                result = true;

            } catch (JSONException e) {
                WnsClientLog.e("DownloadPluginData",
                        ">>> parseJsonObject() E：" + e.toString());
            }
        }

        return result;
    }
}
