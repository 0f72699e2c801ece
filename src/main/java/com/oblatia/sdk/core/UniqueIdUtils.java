package com.oblatia.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Device identifiers. Only what an app may still read is given: the Android id and the Wi-Fi MAC
 * (newer systems hide it); the IMEI needs a privilege apps don't have, so it is "".
 */
public class UniqueIdUtils {

    public enum DEVICES_INFO {
        ANDROID_ID, IMEI, MAC
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceInfo(Context context, DEVICES_INFO info) {
        try {
            switch (info) {
                case ANDROID_ID:
                    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    return id == null ? "" : id;
                case MAC:
                    return wifiMac();
                default:
                    return "";
            }
        } catch (Exception e) {
            LogUtils.error("UniqueIdUtils", "getDeviceInfo " + info, e);
            return "";
        }
    }

    /** Every identifier, by the enum constant's name. */
    public static synchronized Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        for (DEVICES_INFO info : DEVICES_INFO.values()) {
            map.put(info.name(), getDeviceInfo(context, info));
        }
        return map;
    }

    private static String wifiMac() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                continue;
            }
            byte[] mac = ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        }
        return "";
    }
}
