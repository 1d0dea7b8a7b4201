package com.valrotec.network;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/**
 * Opened by the dial screen when there is no network: switches Wi-Fi on (where the system still
 * lets an app do that) and returns RESULT_OK when Wi-Fi is on or being switched on, RESULT_CANCELED otherwise.
 */
public class NetWorkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean enabled = wifiManager.isWifiEnabled();
        if (!enabled) {
            enabled = wifiManager.setWifiEnabled(true);
        }
        setResult(enabled ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
