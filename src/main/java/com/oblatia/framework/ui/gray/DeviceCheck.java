package com.oblatia.framework.ui.gray;

import android.os.Process;

/** Tells whether the app runs as a 32 or 64 bit process. */
public class DeviceCheck {

    public static final DeviceCheck instance = new DeviceCheck();

    /** "64" when the process runs a 64 bit ABI, else "32". */
    public String getType() {
        return Process.is64Bit() ? "64" : "32";
    }
}
