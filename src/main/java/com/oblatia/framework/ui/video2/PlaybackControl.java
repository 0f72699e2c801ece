/*
 * Callbacks that push play, pause, mute, full-screen, completion, reset and release state to an
 * implementer.
 */
package com.oblatia.framework.ui.video2;

/**
 * 视频播放控制器
 */

public interface PlaybackControl {

    void onPlay();

    void setMuted(boolean isMuted);

    void onPause();

    void setFullScreen(boolean isFullScreen);

    void setCompleted(boolean isCompleted);

    void onReset();

    void onRelease();


}
