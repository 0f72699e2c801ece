/*
 * Base of the named players: it holds the current state, the source, the bridge, and the volume,
 * looping, fetcher and decoder settings, and leaves playback itself to subclasses through the
 * abstract transport methods and the apply hooks. The bridge, looping and volume setters store
 * their value and then call their hook, so a subclass pushes the stored fields to its media
 * player; the source, fetcher and decoder setters only store. Subclasses set state and report
 * events back through the notify methods.
 */
package com.quavolix.media.player.client.player;

import com.quavolix.media.player.client.QuavolixPlayerLifeclyer;
import com.quavolix.media.player.client.ui.IQuavolixViewBridge;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;

/**
 * A named player: its source, its state, the view bridge that owns it, its settings and the
 * listeners of its events. Each event goes to the listener set on this player and to
 * QuavolixPlayerLifeclyer under the player's name.
 */
public abstract class AbstractQuavolixPlayer {

    /**
     * The is* queries below read only this field, so they are only as current as the subclass's
     * last assignment; IDLE, PREPARING, STOPPED and ERROR count as not prepared.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_COMPLETED = 5;
    protected static final int STATE_STOPPED = 6;
    protected static final int STATE_ERROR = 7;

    /**
     * The key under which each event reaches QuavolixPlayerLifeclyer; final, so fixed for the
     * player's life.
     */
    protected final String name;
    protected int state = STATE_IDLE;
    protected String playSource;
    /**
     * Null until setQuavolixViewBridge, and getPlayerView yields null while it is.
     */
    protected IQuavolixViewBridge bridge;
    protected boolean looping;
    /**
     * Starts true, so network sources go through the caching proxy unless setFetcher(false) is
     * called.
     */
    protected boolean fetcher = true;
    protected boolean hardware;
    protected boolean hardware265;
    protected boolean hardware265Really;
    /**
     * Per-channel gains, both 1.0 by default; stored as given, with no clamping here.
     */
    protected float leftVolume = 1.0f;
    protected float rightVolume = 1.0f;

    /**
     * Per-player listeners, one per event and null by default; a later set replaces the earlier
     * one.
     */
    private IPlayerCallback.OnPreparedListener onPreparedListener;
    private IPlayerCallback.OnStartListener onStartListener;
    private IPlayerCallback.OnPauseListener onPauseListener;
    private IPlayerCallback.OnStopListener onStopListener;
    private IPlayerCallback.OnCompleteListener onCompleteListener;
    private IPlayerCallback.OnErrorListener onErrorListener;
    private IPlayerCallback.OnLoadListener onLoadListener;
    private IPlayerCallback.OnRendingStartListener onRendingStartListener;
    private IPlayerCallback.OnSeekListener onSeekListener;
    private IPlayerCallback.OnProgressListener onProgressListener;
    private IPlayerCallback.OnBufferingListener onBufferingListener;
    private IPlayerCallback.OnVideoSizeChangeListener onVideoSizeChangeListener;

    protected AbstractQuavolixPlayer(String name) {
        this.name = name;
    }

    public abstract void prepare();

    /**
     * Starts or resumes; before the player is prepared, it starts once prepared.
     */
    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /**
     * Seeks to the position in milliseconds; before the player is prepared, once prepared.
     */
    public abstract void seek(long position);

    public abstract long getCurrentPos();

    public abstract long getTotalDuration();

    /**
     * Holds the loading of the source back.
     */
    public abstract void pauseFetcher();

    /**
     * Each hook runs right after its setter stores the value, whether or not the player is
     * prepared, and reads the field to push it on.
     */
    protected abstract void applyVolume();

    protected abstract void applyLooping();

    protected abstract void applySurface();

    /**
     * Calls no hook, so the new source reaches playback only when a subclass next reads
     * playSource.
     */
    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getPlaySource() {
        return playSource;
    }

    /**
     * Gives the player to the bridge's owner: the video goes to the bridge's view from now on.
     */
    public void setQuavolixViewBridge(IQuavolixViewBridge bridge) {
        this.bridge = bridge;
        // The hook runs even when the bridge is null, so it also sees the player losing its view.
        applySurface();
    }

    public IQuavolixViewBridge getQuavolixBridge() {
        return bridge;
    }

    protected QuavolixPlayerView getPlayerView() {
        // Null when no bridge is set; otherwise whatever the bridge returns.
        return bridge != null ? bridge.getQuavolixPlayerView() : null;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        applyLooping();
    }

    public void setVolume(float left, float right) {
        // Both gains are stored before applyVolume runs, so the hook always sees the new pair
        // together.
        leftVolume = left;
        rightVolume = right;
        applyVolume();
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    /**
     * Whether a network source is loaded through the engine's caching proxy (from the next prepare).
     */
    public void setFetcher(boolean enabled) {
        // Stored only; unlike setLooping and setVolume, no hook follows.
        fetcher = enabled;
    }

    /**
     * Decoder choices. The platform media player picks its decoders itself, so they are kept only.
     */
    public void useHardware(boolean hardware) {
        this.hardware = hardware;
    }

    public void set265Hardware(boolean hardware) {
        hardware265 = hardware;
    }

    public void set265HardwareReally(boolean hardware) {
        hardware265Really = hardware;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    /**
     * Prepared and not stopped since: prepared, playing, paused or completed.
     */
    public boolean isPerpared() {
        // A completed player still counts, while a stopped or failed one does not: COMPLETED gives
        // true, STOPPED and ERROR give false.
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    public void setOnPreparedListener(IPlayerCallback.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnStartListener(IPlayerCallback.OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnPauseListener(IPlayerCallback.OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnStopListener(IPlayerCallback.OnStopListener listener) {
        onStopListener = listener;
    }

    public void setOnCompleteListener(IPlayerCallback.OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public void setOnErrorListener(IPlayerCallback.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLoadListener(IPlayerCallback.OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnRendingStartListener(IPlayerCallback.OnRendingStartListener listener) {
        onRendingStartListener = listener;
    }

    public void setOnSeekListener(IPlayerCallback.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnProgressListener(IPlayerCallback.OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnBufferingListener(IPlayerCallback.OnBufferingListener listener) {
        onBufferingListener = listener;
    }

    public void setOnVideoSizeChangeListener(IPlayerCallback.OnVideoSizeChangeListener listener) {
        onVideoSizeChangeListener = listener;
    }

    /**
     * The player's own listener is called first and the shared hub second; a listener that throws
     * keeps the hub from hearing the event, and every notify method below follows the same order.
     */
    protected void notifyPrepared() {
        if (onPreparedListener != null) onPreparedListener.onPrepared();
        QuavolixPlayerLifeclyer.getInstance().prepared(name);
    }

    protected void notifyStart() {
        if (onStartListener != null) onStartListener.onStart();
        QuavolixPlayerLifeclyer.getInstance().started(name);
    }

    protected void notifyPause() {
        if (onPauseListener != null) onPauseListener.onPause();
        QuavolixPlayerLifeclyer.getInstance().paused(name);
    }

    protected void notifyStop() {
        if (onStopListener != null) onStopListener.onStop();
        QuavolixPlayerLifeclyer.getInstance().stopped(name);
    }

    protected void notifyComplete() {
        if (onCompleteListener != null) onCompleteListener.onComplete();
        QuavolixPlayerLifeclyer.getInstance().completed(name);
    }

    /**
     * what is the subclass's error code, handed unchanged to both listeners.
     */
    protected void notifyError(int what) {
        if (onErrorListener != null) onErrorListener.onError(what);
        QuavolixPlayerLifeclyer.getInstance().error(name, what);
    }

    protected void notifyLoad(boolean loading) {
        if (onLoadListener != null) onLoadListener.onLoad(loading);
        QuavolixPlayerLifeclyer.getInstance().load(name, loading);
    }

    /**
     * The only event with no QuavolixPlayerLifeclyer counterpart: rendering start reaches only
     * this player's listener.
     */
    protected void notifyRendingStart() {
        if (onRendingStartListener != null) onRendingStartListener.onRendingStart();
    }

    protected void notifySeek(long position) {
        if (onSeekListener != null) onSeekListener.onSeek(position);
        QuavolixPlayerLifeclyer.getInstance().seek(name, position);
    }

    protected void notifyProgress(long position, long duration) {
        // Position and duration go unchanged to both listeners, in the units the subclass reports.
        if (onProgressListener != null) onProgressListener.onPorgress(position, duration);
        QuavolixPlayerLifeclyer.getInstance().progress(name, position, duration);
    }

    protected void notifyBuffering(int percent) {
        if (onBufferingListener != null) onBufferingListener.onBuffering(percent);
        QuavolixPlayerLifeclyer.getInstance().buffering(name, percent);
    }

    protected void notifyVideoSizeChange(int width, int height, int sarNum, int sarDen) {
        // The view is looked up once so both listeners get the same one; it is null while no
        // bridge is set.
        QuavolixPlayerView view = getPlayerView();
        if (onVideoSizeChangeListener != null) onVideoSizeChangeListener.onVideoSizeChange(view, width, height, sarNum, sarDen);
        QuavolixPlayerLifeclyer.getInstance().videoSizeChange(name, view, width, height, sarNum, sarDen);
    }
}
