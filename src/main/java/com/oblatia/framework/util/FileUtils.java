package com.oblatia.framework.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * An intent's file data under the name the web APK install uses: FileProviderUtil's.
 */
public class FileUtils {
    public static void setDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        FileProviderUtil.setIntentDataAndType(context, intent, type, file, writeAble);
    }
}
