package com.oblatia.framework.util;

import android.content.Context;
import android.net.Uri;

/**
 * A picked path's content URI under the name the web chooser uses: FileProviderUtil's.
 */
public class UriUtil {
    public static Uri toUri(Context context, String path) {
        return FileProviderUtil.getUri(context, path);
    }
}
