package com.quavolix.media.player.client.player;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The events of every player, each with the key (the player's name) of the player it comes from.
 * They are set once on QuavolixPlayerLifeclyer.
 */
public interface IPlayerLifeclyerCallback {

    interface OnPreparedListener {
        void onPrepared(String key);
    }

    interface OnStartListener {
        void onStart(String key);
    }

    interface OnPauseListener {
        void onPause(String key);
    }

    interface OnStopListener {
        void onStop(String key);
    }

    interface OnCompleteListener {
        void onComplete(String key);
    }

    interface OnErrorListener {
        void onError(String key, int what);
    }

    interface OnLoadListener {
        void onLoad(String key, boolean isLoading);
    }

    interface OnSeekListener {
        void onSeek(String key, long target);
    }

    interface OnProgressListener {
        void onPorgress(String key, long position, long duration);
    }

    /**
     * The position has not moved since the last progress tick; isPlaying tells whether the media
     * player still counts itself as playing.
     */
    interface OnProgressNotChangeListener {
        boolean onProgressNotChange(String key, boolean isPlaying);
    }

    /**
     * Asked before a player starts: true holds the start back.
     */
    interface OnNetworkListener {
        boolean onCheckResult(String key);
    }

    /**
     * The media player's info events (buffering, first frame...).
     */
    interface OnInfoListener {
        boolean onInfo(String key, IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingListener {
        void onBuffering(String key, int percent);
    }

    interface OnVideoSizeChangeListener {
        void onVideoSizeChange(String key, QuavolixPlayerView view, int width, int height, int sarNum, int sarDen);
    }
}
