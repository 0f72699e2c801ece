/*
 * Reads up to the first 12 bytes of a file, matches them against fixed signatures in extensionOf
 * and passes the extension, or "", to the listener.
 */
package com.oblatia.app.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Tells a file's type from its first bytes.
 */
public class FileTypeUtil {

    public interface OnExtensionListener {
        /**
         * @param extension e.g. "jpg", or "" when the type is not known
         */
        void onExtension(String extension);
    }

    public static void detectExtension(File file, OnExtensionListener listener) {
        String extension = "";
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            // One read may return fewer than 12 bytes; under 4 counts as unknown, and head's
            // unread bytes stay 0.
            int n = in.read(head);
            extension = n < 4 ? "" : extensionOf(head);
        } catch (Exception e) {
            // On an open or read failure the listener still gets "", since extension keeps its
            // initial value.
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onExtension(extension);
        }
    }

    private static String extensionOf(byte[] b) {
        // Checks run in order and the first match wins; the last one looks at bytes 4 to 7 rather
        // than the start.
        if ((b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        if (b[0] == 'B' && b[1] == 'M') {
            return "bmp";
        }
        if (b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            return "mp4";
        }
        return "";
    }
}
