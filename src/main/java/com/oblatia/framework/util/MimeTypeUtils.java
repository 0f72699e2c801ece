package com.oblatia.framework.util;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file by its extension ("application/octet-stream" when unknown).
 */
public class MimeTypeUtils {
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }
}
