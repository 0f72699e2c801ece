package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for MMKV's initialisation (the served MMKV package holds only native code, which
 * does not load here). initialize creates and returns the store's root folder.
 */
public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /**
     * The process-mode check only guards native multi-process access: nothing to switch off.
     */
    public static void disableProcessModeChecker() {
    }
}
