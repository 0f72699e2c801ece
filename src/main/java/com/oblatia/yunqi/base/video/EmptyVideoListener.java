/*
 * Supplies an empty body for every BaseVideoView.VideoStateListener callback, so a subclass can
 * override only the events it needs. Each method ignores its arguments and returns at once.
 * Registering a bare instance therefore has no effect on playback or on the view.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.BaseVideoView;

public class EmptyVideoListener implements BaseVideoView.VideoStateListener {
    @Override
    public void onLoad(BaseVideoView videoView, boolean loading) {

    }

    @Override
    public void onComplete(BaseVideoView videoView) {

    }

    @Override
    public void onError(BaseVideoView videoView, int errorCode) {

    }

    @Override
    public void onProgress(BaseVideoView videoView, long progress, long total) {

    }

    @Override
    public void onPause(BaseVideoView videoView) {

    }

    @Override
    public void onPrepared(BaseVideoView videoView) {

    }

    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {

    }

    @Override
    public void onSeek(BaseVideoView videoView, long seekTime) {

    }

    @Override
    public void onStart(BaseVideoView videoView) {

    }
}
