package com.oblatia.framework.devicedns;

import android.os.Build;
import android.provider.Settings;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.Md5Utils;

/**
 * The device's "dna": a stable fingerprint of the device (its Android id and build), worked out
 * once off the main thread at startup and sent with requests and statistics.
 */
public class DeviceDnsManager {
    private static volatile DeviceDnsManager instance;
    private volatile String dna = "";

    public static DeviceDnsManager getInstance() {
        if (instance == null) {
            synchronized (DeviceDnsManager.class) {
                if (instance == null) {
                    instance = new DeviceDnsManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        String androidId = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        dna = Md5Utils.getMd5((androidId + "|" + Build.FINGERPRINT).getBytes());
    }

    public String getDna() {
        return dna;
    }

    public String getDns() {
        return dna;
    }
}
