package com.oblatia.sdk.common.log;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

import java.io.File;

/**
 * Sets the SDK's log up for the environment: enabled turns the debug and info levels on; toFile
 * also keeps every line written in files/logs/app.log.
 */
public class LogConfigurator {

    public static void init(Context context, boolean toFile, boolean enabled) {
        LogUtils.setEnabled(enabled);
        File file = null;
        if (toFile) {
            File dir = new File(context.getFilesDir(), "logs");
            if (dir.isDirectory() || dir.mkdirs()) {
                file = new File(dir, "app.log");
            }
        }
        LogUtils.setLogFile(file);
    }
}
