package com.oblatia.framework.ui.gray;

import android.content.Context;
import android.net.Uri;

/**
 * A picked content URI's file path under the name the video picker uses: PathResolver's.
 */
public class UriPathUtils {
    public static String getPath(Context context, Uri uri) {
        return PathResolver.resolvePath(context, uri);
    }
}
