/*
 * Each call opens its own MediaMetadataRetriever on a local path, reads either the width and
 * height metadata or the frame at time 0, and releases the retriever in a finally block. Read
 * errors are printed and become a {0, 0} size or a null frame.
 */
package com.oblatia.framework.ui.gray;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Reads the size and the first frame of a local video file. */
public class VideoFrameUtils {

    /** {width, height}, {0, 0} when the file can't be read. */
    public static int[] getVideoSize(String path) {
        int[] size = new int[]{0, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing or non-numeric value becomes 0 through parse, so a width of "1920" with no
            // height gives {1920, 0}.
            size[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            size[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return size;
    }

    /** The first frame, or null. */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Release errors are caught here so they cannot replace the caller's result.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
