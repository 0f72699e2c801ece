/*
 * Wraps the Ali-based video view for live streams. It adds a controller holding a prepare view and
 * a play-state view, a network-speed monitor, and a PlayAbnormalHelper. After the superclass
 * handles play, pause, progress, buffering, loading, preparation and errors, the event is also
 * passed to the helper. Speed readings go to an optional outside listener and to the helper. The
 * speed monitor runs while the view is attached to a window. A network-change listener is added on
 * play state 3 for live types 1 and 2, and a paused flag pairs pauseAndReset with releaseIfPaused.
 */
package com.oblatia.ecobase.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.LiveRoomManager;
import com.oblatia.ecobase.utils.NetSpeedMonitor;
import com.oblatia.ecobase.utils.NetworkWatcher;
import com.oblatia.ecobase.widget.player.abnormal.AbnormalListener;
import com.oblatia.ecobase.widget.player.abnormal.PlayAbnormalHelper;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.ecobase.widget.player.component.PlayStateView;
import com.oblatia.ecobase.widget.player.component.PrepareView;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.Logger;

public class LiveVideoView extends AliVideoView implements NetSpeedMonitor.NetSpeedListener {
    private int retryCount = 0;
    private PlayStateView playStateView;
    private PrepareView prepareView;
    private VideoController videoController;
    private NetSpeedMonitor netSpeedMonitor;
    private NetSpeedMonitor.NetSpeedListener netSpeedListener;
    private PlayAbnormalHelper playAbnormalHelper;
    private AbnormalListener abnormalListener;
    /**
     * Passed with each network-change notice to LiveRoomManager; set by setLiveInfo.
     */
    private String liveKey;
    /**
     * 直播类型，1 和 2 时监听网络变化
     */
    private int liveType;
    /**
     * Set to true only by pauseAndReset and cleared by release and releaseIfPaused.
     */
    private boolean paused = false;

    public LiveVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // initViews must run before bindControllers, which uses the play-state view and speed
        // monitor that initViews creates; the reverse order would throw NullPointerException.
        super(context, attrs, defStyleAttr);
        initViews();
        bindControllers();
    }

    private void bindControllers() {
        playStateView.setIjkVideoView(this);
        playStateView.setOnVideoStateListener(this);
        netSpeedMonitor.setListener(this);
    }

    private void initViews() {
        videoController = new VideoController(getContext());
        //网速检测工具
        netSpeedMonitor = new NetSpeedMonitor();
        //异常工具类
        playAbnormalHelper = new PlayAbnormalHelper();
        prepareView = new PrepareView(getContext());
        playStateView = new PlayStateView(getContext());
        videoController.addComponent(prepareView);
        videoController.addComponent(playStateView);
        setVideoController(videoController);
        setBackgroundColor(Color.TRANSPARENT);
        d.setBackgroundColor(
                ContextCompat.getColor(AppContextHolder.getContext(), R.color.transparent));
        initDefaults();
    }

    private void initDefaults() {
    }

    /**
     * Restarts a stream stopped by pauseAndReset: release drops the current player and startPlay
     * begins again. When the view is not paused it only clears the flag.
     */
    public void releaseIfPaused() {
        if (paused) {
            release();
            startPlay();
        }
        paused = false;
    }

    /**
     * Stops playback once; a second call while already paused only sets the flag again. release
     * clears the flag, so it is set back to true after stopPlayback.
     */
    public void pauseAndReset() {
        if (!paused) {
            release();
            stopPlayback();
        }
        paused = true;
    }


    /**
     * Adds the listener only for live types 1 and 2 and only when LiveRoomManager reports
     * monitoring enabled, so setLiveInfo must be called before the play state reaches 3.
     */
    private void startNetworkMonitor() {
        if ((liveType == 1 || liveType == 2)
                && LiveRoomManager.getInstance().isMonitorEnabled()) {
            NetworkWatcher.getInstance().start();
            NetworkWatcher.getInstance().addListener(networkListener);
        }
    }

    private final NetworkWatcher.NetworkListener networkListener = new NetworkWatcher.NetworkListener() {
        @Override
        public void onChanged() {
            LiveRoomManager.getInstance().onNetworkChanged(liveKey);
        }
    };

    /**
     * Checks only liveType, not the monitoring setting, so it runs for types 1 and 2 even when
     * start skipped registration.
     */
    private void stopNetworkMonitor() {
        if ((liveType == 1 || liveType == 2)) {
            NetworkWatcher.getInstance().stop();
            NetworkWatcher.getInstance().removeListener(networkListener);
        }
    }


    /**
     * 外部监听加载速度
     *
     * @param netSpeedListener
     */
    public void setOnNetSpeedListener(NetSpeedMonitor.NetSpeedListener netSpeedListener) {
        this.netSpeedListener = netSpeedListener;
    }

    @Override
    protected boolean needCheckNetwork() {
        return false;
    }

    @Override
    public void play(String url) {
        super.play(url);
        Logger.log(tag, "play: ");
        // The helper is told about the new play and then its abnormal flag is cleared, so each
        // play begins in a non-abnormal state.
        getPlayAbnormalHelper().onPlay();
        getPlayAbnormalHelper().setAbnormal(false);
    }

    @Override
    public void replay(boolean resetPosition) {
        super.replay(resetPosition);
        Logger.log(tag, "replay: ");
        // Unlike play, a replay resets the helper's counter instead of calling onPlay.
        getPlayAbnormalHelper().resetCounter();
        getPlayAbnormalHelper().setAbnormal(false);
    }


    /**
     * 仅仅暂停View，不做释放处理
     */
    @Override
    public void pause() {
        super.pause();
        getPlayAbnormalHelper().onPause();
    }

    /**
     * 仅仅释放
     */
    @Override
    public void release() {
        super.release();
        Logger.log(tag, "release: ");
        // Clearing the flag here means releaseIfPaused after a plain release will not restart
        // playback.
        paused = false;
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
    }

    @Override
    protected void onProgressUpdate(long progress, long duration) {
        super.onProgressUpdate(progress, duration);
        // Progress is forwarded only while playing and only with a non-null aliPlayer, because the
        // helper is also given aliPlayer's play info.
        if (aliPlayer != null && isPlaying()) {
            getPlayAbnormalHelper().onProgressUpdate(progress, duration, aliPlayer.getPlayInfo());
        }
    }

    @Override
    protected void onBufferUpdate(long buffered, long duration) {
        super.onBufferUpdate(buffered, duration);
        getPlayAbnormalHelper().onBufferUpdate(buffered, duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The monitor runs only while the view is attached; its readings arrive in onAverageSpeed
        // and onRealTimeSpeed through the listener set in bindControllers.
        netSpeedMonitor.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        netSpeedMonitor.stop();
    }


    @Override
    public void onPrepared() {
        super.onPrepared();
        if (aliPlayer != null) {
            Logger.log(tag, "onPrepared: ");
            getPlayAbnormalHelper().onPrepared();
        }
    }


    @Override
    protected void onLoadingChange(boolean isBuffering) {
        super.onLoadingChange(isBuffering);
        if (aliPlayer != null) {
            getPlayAbnormalHelper().onLoadingChange(isBuffering, aliPlayer.getPlayInfo());
        }
    }


    @Override
    public void onPlayStateChanged(VideoView videoView, int playState) {
        super.onPlayStateChanged(videoView, playState);
        Logger.log(tag, "onPlayStateChanged: " + playState);
        // States -1, 0 and 4 remove the network listener and state 3 adds it; any other state
        // leaves it as it is.
        switch (playState) {
            case -1:
            case 0:
            case 4:
                stopNetworkMonitor();
                break;
            case 3:
                startNetworkMonitor();
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchError(com.aliyun.player.bean.a errorInfo) {
        super.dispatchError(errorInfo);
        Logger.log(tag, "onPlayError: ");
        getPlayAbnormalHelper().onPlayError(errorInfo);
    }

    @Override
    public void onAverageSpeed(double speed) {
        // The outside listener gets the value first, then the helper receives the same average
        // speed.
        if (netSpeedListener != null) netSpeedListener.onAverageSpeed(speed);
        getPlayAbnormalHelper().onAverageSpeed(speed);
        Logger.log(tag, "aveSpeed: aveSpeed = " + speed);
    }

    @Override
    public void onRealTimeSpeed(String curspeed, String aveSpeed) {
        if (netSpeedListener != null) netSpeedListener.onRealTimeSpeed(curspeed, aveSpeed);
        Logger.log(tag, "realTimeSpeed: curspeed = " + curspeed + ", aveSpeed = " + aveSpeed);
    }

    /**
     * 设置视频封面
     *
     * @param url
     */
    public void setVideoCover(String url) {
        // Uses the current measured size, which is 0 by 0 if the view has not been measured yet.
        loadCoverImage(url, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * 设置播放模式记录数据
     *
     * @param liveKey
     * @param liveType
     */
    public void setLiveInfo(String liveKey, int liveType) {
        this.liveKey = liveKey;
        this.liveType = liveType;
    }

    public void updateLiveInfo(String liveKey, String title, int itemType) {
        Logger.log(tag, "updateLiveInfo: ");
        getPlayAbnormalHelper().updateLiveInfo(liveKey, title, itemType);
    }

    public void clearAbnormalRecord() {
        getPlayAbnormalHelper().clearRecord();
    }

    public String getUniqueKey() {
        return getPlayAbnormalHelper().getUniqueKey();
    }

    /**
     * Creates a helper on demand so callers get a non-null helper even if initViews has not run
     * yet.
     */
    public PlayAbnormalHelper getPlayAbnormalHelper() {
        if (playAbnormalHelper == null) {
            playAbnormalHelper = new PlayAbnormalHelper();
        }
        return playAbnormalHelper;
    }

    public AbnormalListener getAbnormalListener() {
        return abnormalListener;
    }

    public void setAbnormalListener(AbnormalListener abnormalListener) {
        this.abnormalListener = abnormalListener;
    }

    public void resetAbnormalCounter() {
        getPlayAbnormalHelper().resetCounter();
    }

    public void resetDataSource() {
    }

    /**
     * @param needPlayState
     */
    public void setNeedPlayState(boolean needPlayState) {
        // Each component is null-checked, so a component that is missing is skipped.
        if (playStateView != null) playStateView.setNeedPlayState(needPlayState);
        if (prepareView != null) prepareView.setNeedPlayState(needPlayState);
    }

    public void hintPlayNetworkChange() {
    }

    public void setPlayerUrl(String url) {
        if (this.v instanceof ALPlayer) {
            ((ALPlayer) this.v).setPlayUrl(url);
        }
    }

    public void resetPlayer() {
        if (this.v instanceof ALPlayer) {
            ((ALPlayer) this.v).resetPlayer();
        }
    }

    public void clearNetSpeedListener() {
        netSpeedListener = null;
    }

    public String getAveSpeed() {
        // Returns an empty string when no monitor exists; initViews normally creates one in the
        // constructor.
        return netSpeedMonitor != null ? netSpeedMonitor.getAverageSpeedText() : "";
    }

    public double getAverageSpeed() {
        if (netSpeedMonitor != null) {
            return netSpeedMonitor.getAverageSpeed();
        } else {
            return 0;
        }
    }

    public void loadCoverImage(String url, int w, int h) {
    }
}
