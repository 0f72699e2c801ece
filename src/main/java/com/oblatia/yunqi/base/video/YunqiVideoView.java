/*
 * Layers a playback state machine and multi-listener fan-out on top of BaseVideoView. Player
 * callbacks reach a VideoEventDispatcher and a StopDispatcher that are registered with the base
 * view. Their default listeners call setState, which enforces the allowed transitions, saves or
 * resets the per-source progress cache, and then notifies state listeners. playInternal sets
 * TRYING_PLAY before the base player starts, because PREPARE and PLAYING are accepted only after
 * it. On completion the view can hide the cover and the complete layout, and with auto-loop on it
 * posts a replay on the main handler, which onDetachedFromWindow cancels.
 */
package com.oblatia.yunqi.base.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.yunqi.base.debug.YunqiDebug;
import com.oblatia.yunqi.base.utils.ViewUtils;
import com.oblatia.yunqi.base.utils.YunqiLog;

public class YunqiVideoView extends BaseVideoView {
    
    /**
     * State codes checked in setState; no constant uses 2, and stateName reports any unlisted
     * value as UNKNOWN.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARE = 1;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSE = 4;
    public final static int STATE_COMPLETE = 5;
    public final static int STATE_ERROR = 6;
    public final static int STATE_STOP = 7;
    public static final int STATE_TRYING_PLAY = 8;

    protected final String tag = getClass().getSimpleName();


    protected StateChangeDispatcher stateChangeDispatcher = new StateChangeDispatcher();
    /**
     * The DefaultEventListener default runs before any added listener, so state changes from
     * player events are applied first.
     */
    protected VideoEventDispatcher eventDispatcher = new VideoEventDispatcher(new DefaultEventListener());
    /**
     * StopCallback is the default listener, so STOP is attempted before added stop listeners run.
     */
    protected StopDispatcher stopDispatcher =
            new StopDispatcher(new YunqiVideoView.StopCallback());
    protected ViewListenerDispatcher viewDispatcher = new ViewListenerDispatcher();
    /**
     * Built without a default listener, so only listeners added through addScreenModeListener or
     * setOnScreenChangeListener hear screen changes.
     */
    protected ScreenModeDispatcher screenModeDispatcher = new ScreenModeDispatcher();
    protected PlaybackDispatcher playbackDispatcher = new PlaybackDispatcher();
    protected RenderStartDispatcher renderStartDispatcher =
            new RenderStartDispatcher();
    /**
     * Bound to the main looper; it carries the delayed auto-loop replay and has all its callbacks
     * removed on detach.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // 自动循环播放
    protected boolean autoLoop = false;
    // 播放完成显示封面
    protected boolean showCoverWhenComplete = false;
    // 播放完成后显示完成层
    protected boolean showCompleteLayout = true;
    // 播放完成手动调用stop方法，修改播放状态为stop
    protected boolean changeWhenStopIfComplete = true;
    // 离开播放状态时记录播放进度
    protected boolean autoResume = true;

    /**
     * Runs after the base class shows the last-frame image, and never when the image is hidden.
     */
    private Runnable lastFrameCallback;
    /**
     * When set, it and the hash code prefix every log line, which tells instances apart.
     */
    private Object logTag;

    /**
     * Changes only through setState, which may refuse a transition.
     */
    private int state = STATE_IDLE;
    /**
     * Set only by the auto-loop replay and cleared at the end of playFromStart, where it is the
     * value sent to playback listeners.
     */
    private boolean replayPending = false;
    /**
     * Reset at each playInternal and set by the first progress tick after the start position, so
     * render start fires once per play.
     */
    private boolean hasProgressed;

    /**
     * Start position of the last playInternal call; progress ticks are compared against it to
     * detect that playback has moved.
     */
    private long lastPlayTime;
    
    /**
     * Java runs the field initializers above before this body, so the dispatchers exist when
     * inflateLayout registers them.
     */
    public YunqiVideoView(Context context) {
        super(context);
        inflateLayout();
    }
    
    public YunqiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }
    
    public YunqiVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Wired as the complete layout's error-retry action. It only tells view listeners that the
     * view changed, with showCompleteLayout true, and starts nothing itself.
     */
    private void replayFromComplete() {
        viewDispatcher.onViewChanged(this, true);
    }
    
    public static String stateName(int state) {
        switch (state) {
            case STATE_IDLE:
                return "IDLE";
            case STATE_PREPARE:
                return "PREPARE";
            case STATE_PLAYING:
                return "PLAYING";
            case STATE_PAUSE:
                return "PAUSE";
            case STATE_COMPLETE:
                return "COMPLETE";
            case STATE_ERROR:
                return "ERROR";
            case STATE_STOP:
                return "STOP";
            case STATE_TRYING_PLAY:
                return "TRYING_PLAY";
            default:
                return "UNKNOWN";
        }
    }
    
    /**
     * Applies a transition and returns whether it was accepted. It refuses the same state again,
     * and COMPLETE to STOP when changeWhenStopIfComplete is off. It also refuses PREPARE unless
     * the state is TRYING_PLAY, and PLAYING unless it is TRYING_PLAY or PREPARE. For example, from
     * PAUSE a start or progress event asks for PLAYING and is refused, so the state stays PAUSE
     * until playInternal moves it to TRYING_PLAY. On acceptance the progress cache is updated
     * before state listeners are called.
     */
    private boolean setState(int newState) {
        int oldState = state;
        if (oldState == newState) {
            return false;
        } else if (!changeWhenStopIfComplete && oldState == STATE_COMPLETE && newState == STATE_STOP) {
            return false;
        } else {
            // Logged before the guard checks below, so a refused PREPARE or PLAYING shows both
            // this line and a failure line.
            logState("setState：" + stateName(newState));
            if (newState == YunqiVideoView.STATE_PREPARE
                    && state != YunqiVideoView.STATE_TRYING_PLAY) {
                logState("setState fail, pre state is " + stateName(state));
                return false;
            } else if (newState == YunqiVideoView.STATE_PLAYING
                    && state != YunqiVideoView.STATE_TRYING_PLAY
                    && state != YunqiVideoView.STATE_PREPARE) {
                logState("setState fail, pre state is " + stateName(state));
                return false;
            } else {
                state = newState;
                notifyStateChanged(oldState, newState);
                stateChangeDispatcher.onStateChanged(this, oldState, newState);
                return true;
            }
        }
    }
    
    /**
     * Called by the complete layout with a string resource id. The text is resolved only for the
     * log, and then ERROR is attempted.
     */
    private void showError(int errorStringId) {
        logState("onShowError：" + getResources().getString(errorStringId));
        setState(YunqiVideoView.STATE_ERROR);
    }
    
    /**
     * Replay action of the complete layout. byRetry is not read, so replay and retry both just
     * report a view change with showCompleteLayout true.
     */
    private void replayFromLayout(boolean byRetry) {
        viewDispatcher.onViewChanged(this, true);
    }

    protected void logState(String msg) {
        if (logTag != null) {
            msg = "" + logTag + hashCode() + " " + msg;
        }
        YunqiLog.debug(tag, msg);
    }

    /**
     * Hook for subclasses, run by findViews just before the base class looks up its views.
     */
    protected void onInitLayout() {
    }

    /**
     * Registered on the render-start dispatcher in inflateLayout, so a subclass override is called
     * once per play, when progress first moves.
     */
    protected void onRealRenderStart() {
        logState("onRealRenderStart");
    }

    /**
     * Runs inside setState after the new state is stored, so this.state equals newState. With
     * autoResume on and the new state outside TRYING_PLAY, PREPARE and PLAYING, it stores the
     * played time for the current source. Entering COMPLETE stores 0 instead, so getProgressCache
     * returns 0 for a finished video.
     */
    protected void notifyStateChanged(int oldState, int newState) {
        if (this.autoResume && !this.isPlaybackActive()) {
            // 播放完成，进度重置为0
            if (this.state == YunqiVideoView.STATE_COMPLETE) {
                saveProgress(0L);
                return;
            }
            savePosition();
        }
    }
    
    public void removeViewListener(YunqiVideoView.ViewListener listener) {
        this.viewDispatcher.removeListener(listener);
    }
    
    public void removeStateChangeListener(YunqiVideoView.StateChangeListener listener) {
        this.stateChangeDispatcher.removeListener(listener);
    }
    
    public void removeRenderStartListener(YunqiVideoView.RenderStartListener listener) {
        this.renderStartDispatcher.removeListener(listener);
    }
    
    public void removePlaybackListener(YunqiVideoView.PlaybackListener listener) {
        this.playbackDispatcher.removeListener(listener);
    }

    @Override
    public void removeStopListener(IPlayerCallback.OnStopListener listener) {
        this.stopDispatcher.removeListener(listener);
    }
    
    public void removeScreenModeListener(VideoOperateLayout.ScreenModeListener listener) {
        this.screenModeDispatcher.removeListener(listener);
    }

    @Override
    public void removeVideoStateListener(BaseVideoView.VideoStateListener listener) {
        this.eventDispatcher.removeListener(listener);
    }

    protected boolean isViewOverlapping(View first, View second) {
        return ViewUtils.INSTANCE.replaceChild(this, first, second);
    }
    
    /**
     * The state goes to IDLE before the new source is set and the player resets. With autoResume
     * on, that change saves the played time under the old source.
     */
    public void resetPlaySource(String playSource) {
        logState("resetPlaySource：" + playSource);
        this.setState(YunqiVideoView.STATE_IDLE);
        this.setPlaySource(playSource);
        this.resetPlayer();
    }
    
    /**
     * Stores the base class's playedTime under the current source key.
     */
    public void savePosition() {
        this.saveProgress(playedTime);
    }
    
    /**
     * Playback listeners get replayPending both as the loading flag before the base start and as
     * the playing flag after it. The flag is then cleared, so true is reported only after an
     * auto-loop replay has set it.
     */
    @Override
    public void playFromStart() {
        this.playbackDispatcher.onLoadingChanged(this.replayPending);
        super.playFromStart();
        this.playbackDispatcher.onPlayStateChanged(this.replayPending);
        this.replayPending = false;
    }
    
    /**
     * The cache is keyed by getUrlUniqueKey, so each source keeps its own position and a later
     * save overwrites an earlier one.
     */
    public void saveProgress(long progress) {
        playProgressCache.put(this.getUrlUniqueKey(), progress);
    }
    
    @Override
    public void showLastFrameImage(boolean isShow) {
        super.showLastFrameImage(isShow);
        if (isShow && this.lastFrameCallback != null) {
            this.lastFrameCallback.run();
        }
        
    }
    
    @Override
    public void onFullScreenEvent() {
        logState("onFullScreenEvent");
        super.onFullScreenEvent();
        this.screenModeDispatcher.onFullScreen();
    }

    public String getPlaySource() {
        return this.playSource;
    }

    public long getProgressCache() {
        Long position = playProgressCache.get(getUrlUniqueKey());
        return position == null ? 0 : position;

    }

    public int getState() {
        return this.state;
    }
    
    @Override
    public void onNormalScreenEvent() {
        logState("onNormalScreen");
        super.onNormalScreenEvent();
        this.screenModeDispatcher.onNormalScreen();
    }
    
    public void addViewListener(YunqiVideoView.ViewListener listener) {
        this.viewDispatcher.addListener(listener);
    }
    
    public void addStateChangeListener(YunqiVideoView.StateChangeListener listener) {
        this.stateChangeDispatcher.addListener(listener);
    }
    
    public void addRenderStartListener(YunqiVideoView.RenderStartListener listener) {
        this.renderStartDispatcher.addListener(listener);
    }
    
    public void addPlaybackListener(YunqiVideoView.PlaybackListener listener) {
        this.playbackDispatcher.addListener(listener);
    }

    @Override
    public void addStopListener(IPlayerCallback.OnStopListener listener) {
        this.stopDispatcher.addListener(listener);
    }

    public void addScreenModeListener(VideoOperateLayout.ScreenModeListener listener) {
        this.screenModeDispatcher.addListener(listener);
    }

    /**
     * The screen-change listener joins the others on the dispatcher, so it does not displace the
     * one the operate layout reports to.
     */
    public void setOnScreenChangeListener(VideoOperateLayout.ScreenModeListener listener) {
        addScreenModeListener(listener);
    }

    /**
     * Passes through to the base class's start listeners; no dispatcher in this class is involved.
     */
    public void addOnStartListener(IPlayerCallback.OnStartListener listener) {
        addStartListener(listener);
    }

    @Override
    public void addVideoStateListener(BaseVideoView.VideoStateListener listener) {
        this.eventDispatcher.addListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        logState("onAttachedToWindow");
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        logState("onDetachedFromWindow");
        // The null token removes every pending callback and message, including a scheduled
        // auto-loop replay, so none of them runs after the view leaves the window.
        this.mainHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    
    /**
     * Only logs after the base handling; render-start listeners are fired from progress events,
     * not from here.
     */
    @Override
    public void onRendingStart() {
        super.onRendingStart();
        logState("onRendingStart");
    }

    public void clearProgressCache() {
        playProgressCache.remove(this.getUrlUniqueKey());
    }
    
    /**
     * True while a play attempt is pending, preparing or running; notifyStateChanged saves
     * progress whenever the state leaves this group.
     */
    public boolean isPlaybackActive() {
        return this.state == YunqiVideoView.STATE_TRYING_PLAY
                || this.state == YunqiVideoView.STATE_PREPARE
                || this.state == YunqiVideoView.STATE_PLAYING;
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setChangeWhenStopIfComplete(boolean changeWhenStopIfComplete) {
        this.changeWhenStopIfComplete = changeWhenStopIfComplete;
    }

    public void setLogTag(Object logTag) {
        this.logTag = logTag;
    }

    /**
     * Mute sets volume 0 and unmute sets volume 1 on both channels, so an earlier custom volume is
     * not restored.
     */
    public void setMute(boolean mute) {
        if (mute) {
            setVolume(0.0F);
        } else {
            setVolume(1.0F);
        }

    }

    public void setShowCompleteLayout(boolean showCompleteLayout) {
        this.showCompleteLayout = showCompleteLayout;
    }

    public void setShowCoverWhenComplete(boolean showCoverWhenComplete) {
        this.showCoverWhenComplete = showCoverWhenComplete;
    }

    public void setShowLastFrameCallback(Runnable callback) {
        this.lastFrameCallback = callback;
    }

    public void setVolume(float volume) {
        this.getQuavolixPlayer().setVolume(volume, volume);
    }

    public boolean hasProgressedFlag() {
        return hasProgressed;
    }

    public boolean isHardwareEnabled() {
        return YunqiVideoConfig.INSTANCE.isHardwareEnabled();
    }

    public boolean isFeatureEnabled() {
        return YunqiVideoConfig.INSTANCE.isFeatureEnabled();
    }
    
    @Override
    protected void findViews() {
        this.onInitLayout();
        super.findViews();
    }
    
    /**
     * Called from each constructor. It sets the player and the cache-without-network option, and
     * applies the hardware setting to both set265Hardware and useHardware. When the debug setting
     * is on, it also attaches a corrector that shares the main handler.
     */
    protected void inflateLayout() {
        this.setPlayer("yunqi_video_player");
        this.setNeedCachePlayWithoutNet(YunqiDebug.INSTANCE.getSettings().needCachePlayWithoutNet());
        // 根据配置决定是否使用硬件解码
        if (isHardwareEnabled()){
            this.getQuavolixPlayer().set265Hardware(true);
            this.getQuavolixPlayer().useHardware(true);
        }else {
            this.getQuavolixPlayer().set265Hardware(false);
            this.getQuavolixPlayer().useHardware(false);
        }
        // 调试用
        if (YunqiDebug.INSTANCE.getSettings().isOfflineCacheCorrectEnabled()) {
            OfflineCacheCorrector corrector = new OfflineCacheCorrector(this.mainHandler);
            corrector.attach(this);
        }
        
        this.getCompleteLayout().setShowErrorListener(this::showError);
        this.getCompleteLayout().setReplayListener(this::replayFromLayout);
        this.getCompleteLayout().setOnClickErrorRetryBtnListener(this::replayFromComplete);
        // The super versions are needed here. This class's overrides add to the dispatchers
        // themselves, so calling them would put each dispatcher into its own list and never
        // register it with the base view.
        super.addVideoStateListener(this.eventDispatcher);
        super.addStopListener(this.stopDispatcher);
        this.renderStartDispatcher.addListener(this::onRealRenderStart);
    }
    
    /**
     * Resets the per-play render-start tracking and records the start position, then moves to
     * TRYING_PLAY before the base class starts playback, since PREPARE and PLAYING are refused
     * from any other state. If the state is already TRYING_PLAY, setState returns false and no
     * listener is told.
     */
    @Override
    public void playInternal(long time, boolean showToastError, boolean isReplay) {
        this.logState("play：time=" + time + ", isReplay=" + isReplay + ", state=" + stateName(this.state));
        this.hasProgressed = false;
        this.lastPlayTime = time;
        this.setState(YunqiVideoView.STATE_TRYING_PLAY);
        super.playInternal(time, showToastError, isReplay);
    }
    
    public interface ViewListener {
        void onViewReady(YunqiVideoView view);
        
        void onViewChanged(YunqiVideoView view, boolean showCompleteLayout);
    }
    
    /**
     * Called only for accepted transitions, after the progress cache has been updated.
     */
    public interface StateChangeListener {
        void onStateChanged(YunqiVideoView view, int oldState, int newState);
    }
    
    public interface RenderStartListener {
        void onRenderStart();
    }
    
    public interface PlaybackListener {
        void onPlayStateChanged(boolean isPlaying);
        
        void onLoadingChanged(boolean loading);
    }

    public static class NoOpEventListener implements BaseVideoView.VideoStateListener {
        @Override
        public void onLoad(BaseVideoView videoView, boolean isLoading) {
        }

        @Override
        public void onComplete(BaseVideoView videoView) {
        }

        @Override
        public void onError(BaseVideoView videoView, int code) {
        }

        @Override
        public void onProgress(BaseVideoView videoView, long progress, long duration) {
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
        public void onSeek(BaseVideoView videoView, long seekTo) {
        }

        @Override
        public void onStart(BaseVideoView videoView) {
        }
    }
    
    /**
     * Default listener of eventDispatcher; it turns player events into state transitions before
     * added listeners run.
     */
    private class DefaultEventListener implements BaseVideoView.VideoStateListener {
        private DefaultEventListener() {
        }
        
        /**
         * The visibility changes happen even if setState refuses COMPLETE. With autoLoop on, the
         * complete layout is hidden and a replay is posted 500 ms later; detaching the view before
         * then cancels it.
         */
        @Override
        public void onComplete(BaseVideoView mp) {
            YunqiVideoView.this.setState(YunqiVideoView.STATE_COMPLETE);
            if (!YunqiVideoView.this.showCoverWhenComplete) {
                YunqiVideoView.this.getVideoCoverImv().setVisibility(View.GONE);
            }
            if (!YunqiVideoView.this.showCompleteLayout) {
                YunqiVideoView.this.getCompleteLayout().setVisibility(View.INVISIBLE);
            }
            //自动循环
            if (YunqiVideoView.this.autoLoop) {
                YunqiVideoView.this.getCompleteLayout().setVisibility(View.INVISIBLE);
                YunqiVideoView.this.mainHandler.postDelayed(this::autoReply, 500L);
            }

        }
        
        @Override
        public void onError(BaseVideoView videoView, int extra) {
            YunqiVideoView.this.setState(YunqiVideoView.STATE_ERROR);
        }
        
        /**
         * Asks for PLAYING on every tick, but only the first accepted tick changes state. Render
         * start fires once per play, on the first tick in PLAYING whose position differs from the
         * start position. For example, after playInternal(5000), a tick at 5000 does nothing and a
         * tick at 5200 fires it.
         */
        @Override
        public void onProgress(BaseVideoView videoView, long progress, long duration) {
            YunqiLog.debugIfEnabled(YunqiVideoView.this.tag, "onProgress：" + progress + "/" + duration);
            YunqiVideoView.this.setState(YunqiVideoView.STATE_PLAYING);
            if (YunqiVideoView.this.getState() == YunqiVideoView.STATE_PLAYING
                    && !YunqiVideoView.this.hasProgressed
                    && YunqiVideoView.this.lastPlayTime != progress) {
                YunqiVideoView.this.hasProgressed = true;
                YunqiVideoView.this.renderStartDispatcher.onRenderStart();
            }
            
        }
        
        @Override
        public void onPause(BaseVideoView videoView) {
            YunqiVideoView.this.setState(YunqiVideoView.STATE_PAUSE);
        }
        
        @Override
        public void onLoad(BaseVideoView videoView, boolean isLoading) {
        }
        
        @Override
        public void onPrepared(BaseVideoView videoView) {
            YunqiVideoView.this.setState(YunqiVideoView.STATE_PREPARE);
        }
        
        @Override
        public void onBuffering(BaseVideoView videoView, int percent) {
        }
        
        @Override
        public void onSeek(BaseVideoView videoView, long seekTo) {
        }
        
        @Override
        public void onStart(BaseVideoView videoView) {
            YunqiVideoView.this.setState(YunqiVideoView.STATE_PLAYING);
        }

        /**
         * Sets replayPending before replay, so that a following playFromStart reports true to
         * playback listeners.
         */
        private void autoReply() {
            YunqiVideoView.this.logState("auto reply");
            YunqiVideoView.this.replayPending = true;
            YunqiVideoView.this.replay();
        }
    }

    private class StopCallback implements IPlayerCallback.OnStopListener {
        private StopCallback() {
        }

        /**
         * Moves to STOP, which setState refuses from COMPLETE when changeWhenStopIfComplete is
         * off.
         */
        @Override
        public void onStop() {
            YunqiVideoView.this.setState(YunqiVideoView.STATE_STOP);
        }
    }
}
