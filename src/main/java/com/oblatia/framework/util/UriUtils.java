package com.oblatia.framework.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * A file's content URI under the name the camera capture uses: FileProviderUtil's.
 */
public class UriUtils {
    public static Uri toUri(Context context, File file) {
        return FileProviderUtil.getUri(context, file);
    }
}
