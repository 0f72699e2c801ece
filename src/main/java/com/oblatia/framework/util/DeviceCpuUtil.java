package com.oblatia.framework.util;

import android.os.Build;

/**
 * The device's CPU: whether it runs a 64-bit ABI, and its preferred ABI.
 */
public class DeviceCpuUtil {
    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean isArm64() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 && "arm64-v8a".equals(Build.SUPPORTED_ABIS[0]);
    }

    public static boolean isArmeabiV7a() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 && "armeabi-v7a".equals(Build.SUPPORTED_ABIS[0]);
    }
}
