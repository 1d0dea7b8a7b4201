// Stands in for the BugHD SDK internals: AppInfoCollector, the app's package name and version.
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class AppInfoCollector {
    final String packageName;
    String versionName = "";
    int versionCode;

    AppInfoCollector(Context context) {
        this.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
        } catch (Exception e) {
            SdkLogger.error("Could not read the app version", e);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", packageName);
        json.put("version_name", versionName);
        json.put("version_code", versionCode);
        return json;
    }
}
