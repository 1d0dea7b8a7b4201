/*
 * Parses a resource-check configuration made of a list of download entries plus interval and
 * allowNetType integers, each set only when its key is present and not JSON null. Each array
 * element is passed to DownloadPluginData.parseJsonObject2 to fill one entry.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResCheckConfig {

    public DownloadPluginData[] urls = null;
    public int interval = 0;
    public int allowNetType = 0;

    public boolean parseJsonObject3(JSONObject jsonObject) {
        boolean result = false;

        if (jsonObject == null) {
            return result;
        }

        try {
            if (!jsonObject.isNull("urls")) {
                JSONArray u = jsonObject.getJSONArray("urls");
                List<DownloadPluginData> v = new ArrayList<>();
                for (int i=0; i<u.length(); i++){
                    DownloadPluginData load = new DownloadPluginData();
                    // The boolean result is ignored, so an entry whose parse fails midway is still
                    // added with whatever fields it filled.
                    load.parseJsonObject2(u.getJSONObject(i));
                    v.add(load);
                }
                // urls changes only when the whole loop finishes; an empty JSON array gives a
                // zero-length array, not null.
                urls = v.toArray(new DownloadPluginData[0]);
            }

            if (!jsonObject.isNull("interval")) {
                interval = jsonObject.getInt("interval");
            }
            if (!jsonObject.isNull("allowNetType")) {
                allowNetType = jsonObject.getInt("allowNetType");
            }

            result = true;
        } catch (JSONException e) {
            WnsClientLog.e("ResCheck",
                    ">>> parseJsonObject() E: " + e.toString());
        }

        return result;
    }

}
