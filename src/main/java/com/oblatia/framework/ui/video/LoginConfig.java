package com.oblatia.framework.ui.video;

/**
 * QuavolixVideoView's name for VideoTimeUtils.formatTime.
 */
class LoginConfig {

    static String formatTime(long millis) {
        return VideoTimeUtils.formatTime(millis);
    }
}
