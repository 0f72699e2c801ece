package com.oblatia.framework.util;

import android.os.Build;

/**
 * Whether the device runs a 64-bit ABI.
 */
public class DeviceCpuUtil {
    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
