package com.quavolix.media.player.client.player;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;

/**
 * The events of one player, each to the one listener set on that player (a later set replaces it).
 */
public interface IPlayerCallback {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnStartListener {
        void onStart();
    }

    interface OnPauseListener {
        void onPause();
    }

    interface OnStopListener {
        void onStop();
    }

    interface OnCompleteListener {
        void onComplete();
    }

    /**
     * The what of the failure, as the media player gives it.
     */
    interface OnErrorListener {
        void onError(int what);
    }

    /**
     * True while the player waits for data (preparing or buffering), false once it goes on.
     */
    interface OnLoadListener {
        void onLoad(boolean loading);
    }

    /**
     * The first video frame is drawn.
     */
    interface OnRendingStartListener {
        void onRendingStart();
    }

    /**
     * A seek to the position in milliseconds.
     */
    interface OnSeekListener {
        void onSeek(long position);
    }

    /**
     * Position and duration in milliseconds, while playing.
     */
    interface OnProgressListener {
        void onPorgress(long position, long duration);
    }

    /**
     * How much of the source is buffered, 0..100.
     */
    interface OnBufferingListener {
        void onBuffering(int percent);
    }

    interface OnVideoSizeChangeListener {
        void onVideoSizeChange(QuavolixPlayerView view, int width, int height, int sarNum, int sarDen);
    }
}
