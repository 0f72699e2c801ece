/*
 * The callbacks here are overridden with empty bodies, so an implementer only has to write the
 * methods not listed.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.BaseVideoView;

/**
 * A video state listener that hears only the playing progress; every other event is ignored.
 */
public interface VideoProgressListener extends BaseVideoView.VideoStateListener {
    /**
     * Start is ignored, as are pause, prepare, buffering and completion below.
     */
    @Override
    default void onStart(BaseVideoView view) {
    }

    @Override
    default void onPause(BaseVideoView view) {
    }

    @Override
    default void onPrepared(BaseVideoView view) {
    }

    @Override
    default void onBuffering(BaseVideoView view, int percent) {
    }

    @Override
    default void onComplete(BaseVideoView view) {
    }

    /**
     * Errors are dropped here too, so a listener that must react to a failure overrides onError
     * itself.
     */
    @Override
    default void onError(BaseVideoView view, int errorCode) {
    }

    @Override
    default void onSeek(BaseVideoView view, long position) {
    }

    /**
     * A change of the loading state is likewise ignored.
     */
    @Override
    default void onLoad(BaseVideoView view, boolean loading) {
    }
}
