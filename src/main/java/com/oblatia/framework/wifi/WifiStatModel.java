package com.oblatia.framework.wifi;

import android.net.wifi.ScanResult;

/**
 * One Wi-Fi network seen in a scan, marked when it is the one the device is on.
 */
public class WifiStatModel {
    private String SSID;
    private String BSSID;
    private int LEVEL;
    private int IS_CURRENT;

    public WifiStatModel(ScanResult result) {
        SSID = result.SSID;
        BSSID = result.BSSID;
        LEVEL = result.level;
    }

    public void setIS_CURRENT(int isCurrent) {
        IS_CURRENT = isCurrent;
    }
}
