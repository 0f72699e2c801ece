package com.oblatia.framework.ui.video;

/**
 * The audio views' name for VideoTimeUtils.formatTime.
 */
public class VideoTimeFormatter {

    public static String format(long millis) {
        return VideoTimeUtils.formatTime(millis);
    }
}
