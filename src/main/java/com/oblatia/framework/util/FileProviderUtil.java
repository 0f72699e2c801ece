package com.oblatia.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for the app's files, handed out through the app's FileProvider (authority
 * "&lt;package&gt;.fileprovider") so that other apps (camera, installer, share targets) may read
 * or write them.
 */
public class FileProviderUtil {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    /**
     * For a local path; anything else (already a URI) is parsed as it is.
     */
    public static Uri getUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return getUri(context, new File(path));
        }
        return Uri.parse(path);
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(getUri(context, file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
