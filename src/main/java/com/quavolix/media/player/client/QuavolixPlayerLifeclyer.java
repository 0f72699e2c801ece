/*
 * A process-wide fan-in point: AbstractQuavolixPlayer's notify methods call the matching method
 * here after the player's own listener, passing the player's name, so one listener can watch every
 * player and tell them apart by that name. Each event method is a null check followed by a direct
 * call on the caller's thread; nothing is queued, stored or replayed. The fields are plain
 * references with no locking.
 */
package com.quavolix.media.player.client;

import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every player also reports its events here, with its name as the key. One listener per event; a
 * later set replaces the earlier one. An event with no listener is dropped, and the asking events
 * then answer false.
 */
public class QuavolixPlayerLifeclyer {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final QuavolixPlayerLifeclyer instance = new QuavolixPlayerLifeclyer();

    /**
     * All listener fields start null, so events reach nobody until their setter is called.
     */
    private IPlayerLifeclyerCallback.OnPreparedListener onPreparedListener;
    private IPlayerLifeclyerCallback.OnStartListener onStartListener;
    private IPlayerLifeclyerCallback.OnPauseListener onPauseListener;
    private IPlayerLifeclyerCallback.OnStopListener onStopListener;
    private IPlayerLifeclyerCallback.OnCompleteListener onCompleteListener;
    private IPlayerLifeclyerCallback.OnErrorListener onErrorListener;
    private IPlayerLifeclyerCallback.OnLoadListener onLoadListener;
    private IPlayerLifeclyerCallback.OnSeekListener onSeekListener;
    private IPlayerLifeclyerCallback.OnProgressListener onProgressListener;
    private IPlayerLifeclyerCallback.OnProgressNotChangeListener onProgressNotChangeListener;
    private IPlayerLifeclyerCallback.OnNetworkListener onNetworkListener;
    private IPlayerLifeclyerCallback.OnInfoListener onInfoListener;
    private IPlayerLifeclyerCallback.OnBufferingListener onBufferingListener;
    private IPlayerLifeclyerCallback.OnVideoSizeChangeListener onVideoSizeChangeListener;

    public static QuavolixPlayerLifeclyer getInstance() {
        return instance;
    }

    /**
     * Passing null removes the listener; the same holds for every setter below.
     */
    public void setOnPreparedListener(IPlayerLifeclyerCallback.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnStartListener(IPlayerLifeclyerCallback.OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnPauseListener(IPlayerLifeclyerCallback.OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnStopListener(IPlayerLifeclyerCallback.OnStopListener listener) {
        onStopListener = listener;
    }

    public void setOnCompleteListener(IPlayerLifeclyerCallback.OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setOnErrorListener(IPlayerLifeclyerCallback.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLoadListener(IPlayerLifeclyerCallback.OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnSeekListener(IPlayerLifeclyerCallback.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnProgressListener(IPlayerLifeclyerCallback.OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnProgressNotChangeListener(IPlayerLifeclyerCallback.OnProgressNotChangeListener listener) {
        onProgressNotChangeListener = listener;
    }

    public void setOnNetworkListener(IPlayerLifeclyerCallback.OnNetworkListener listener) {
        onNetworkListener = listener;
    }

    public void setOnInfoListener(IPlayerLifeclyerCallback.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingListener(IPlayerLifeclyerCallback.OnBufferingListener listener) {
        onBufferingListener = listener;
    }

    public void setOnVideoSizeChangeListener(IPlayerLifeclyerCallback.OnVideoSizeChangeListener listener) {
        onVideoSizeChangeListener = listener;
    }

    /**
     * Reached from notifyPrepared after the player's own listener; key is the name the player was
     * built with.
     */
    public void prepared(String key) {
        if (onPreparedListener != null) onPreparedListener.onPrepared(key);
    }

    public void started(String key) {
        if (onStartListener != null) onStartListener.onStart(key);
    }

    public void paused(String key) {
        if (onPauseListener != null) onPauseListener.onPause(key);
    }

    public void stopped(String key) {
        if (onStopListener != null) onStopListener.onStop(key);
    }

    public void completed(String key) {
        if (onCompleteListener != null) onCompleteListener.onComplete(key);
    }

    /**
     * what is the player's error code, passed on unchanged from notifyError.
     */
    public void error(String key, int what) {
        if (onErrorListener != null) onErrorListener.onError(key, what);
    }

    public void load(String key, boolean loading) {
        if (onLoadListener != null) onLoadListener.onLoad(key, loading);
    }

    public void seek(String key, long target) {
        if (onSeekListener != null) onSeekListener.onSeek(key, target);
    }

    public void progress(String key, long position, long duration) {
        if (onProgressListener != null) onProgressListener.onPorgress(key, position, duration);
    }

    /**
     * Returns the listener's verdict for this player, given whether it is playing; no listener
     * means false.
     */
    public boolean progressNotChange(String key, boolean isPlaying) {
        return onProgressNotChangeListener != null && onProgressNotChangeListener.onProgressNotChange(key, isPlaying);
    }

    /**
     * True when the network listener holds the start of this player back.
     */
    public boolean holdsStart(String key) {
        // False unless a network listener is set and its onCheckResult for this name returns true;
        // with none set, no start is ever held back.
        return onNetworkListener != null && onNetworkListener.onCheckResult(key);
    }

    /**
     * Hands the media player's raw info codes through unchanged and returns the listener's result.
     */
    public boolean info(String key, IMediaPlayer mp, int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(key, mp, what, extra);
    }

    public void buffering(String key, int percent) {
        if (onBufferingListener != null) onBufferingListener.onBuffering(key, percent);
    }

    /**
     * view is the one the player's bridge gave when the size changed, and is null when the player
     * has no bridge.
     */
    public void videoSizeChange(String key, QuavolixPlayerView view, int width, int height, int sarNum, int sarDen) {
        if (onVideoSizeChangeListener != null) onVideoSizeChangeListener.onVideoSizeChange(key, view, width, height, sarNum, sarDen);
    }
}
