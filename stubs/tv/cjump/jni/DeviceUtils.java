package tv.cjump.jni;

import android.os.Build;

/**
 * Stand-in for DanmakuFlameMaster's native-helper DeviceUtils (tv.cjump.jni; not served by any
 * registry). Only the CPU check the React Native pages make: whether the device really runs an x86
 * CPU, read from its primary ABI.
 */
public class DeviceUtils {

    public static boolean isRealX86Arch() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }
}
