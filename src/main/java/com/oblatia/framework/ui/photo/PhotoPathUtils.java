package com.oblatia.framework.ui.photo;

/**
 * Path rules of the picker.
 */
public class PhotoPathUtils {

    /**
     * A GIF is handed on as it is: compressing it would keep only its first frame.
     */
    public static boolean isSkipCompress(String path) {
        return path != null && path.toLowerCase().endsWith(".gif");
    }
}
