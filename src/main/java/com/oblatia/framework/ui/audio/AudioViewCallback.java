package com.oblatia.framework.ui.audio;

import android.view.View;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.ui.video.VideoViewCallback;
import com.oblatia.sdk.core.LogUtils;

/**
 * 音频播放
 */
public class AudioViewCallback implements VideoViewCallback {
    private static final String TAG = "c";
    private BaseAudioView audioView;

    /**
     * Lets the video callback machinery pause, play and reset an audio view; getView returns the
     * audio view itself.
     */
    public AudioViewCallback(
            BaseAudioView videoView) {
        this.audioView = videoView;
    }

    @Override
    public View getView() {
        return audioView;
    }


    @Override
    public void pause() {
        LogUtils.log(TAG, this + ":pause");
        audioView.pausePlayer();
    }

    @Override
    public void play() {
        LogUtils.log(TAG, this + ":play");
        audioView.play();
    }

    @Override
    public void reset() {
        LogUtils.log(TAG, this + ":reset");
        audioView.resetPlayer();
    }

    @Override
    public QuavolixPlayerView getQuavolixPlayerView() {
        // Always null; this audio view has no QuavolixPlayerView.
        return null;
    }
}
