package com.oblatia.framework.ui.photo.collection;

/**
 * Kinds of media by MIME type.
 */
public class MimeType {

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
