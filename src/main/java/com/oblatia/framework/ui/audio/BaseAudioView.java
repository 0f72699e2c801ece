/*
 * Base view for audio playback that binds, by player name, to a player from QuavolixPlayerEngine
 * and receives its callbacks through the listener interfaces it implements. The view owns the
 * player only while the player's bridge is this view's viewBridge and the player's source equals
 * playSource; most actions check this through isCurrentPlayer first. play and startPlay run
 * checkBeforePlay, which checks the source, the network, the Wi-Fi policy and whether the player
 * is already playing, and installs the listeners. They then seek to a position saved in
 * PlayRecordCache and prepare or resume the player. Attaching to a window registers for EventBus
 * network events and activity lifecycle callbacks, and detaching undoes both.
 */
package com.oblatia.framework.ui.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.network.NetworkManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAudioView extends RelativeLayout
        implements IPlayerCallback.OnPreparedListener, IPlayerCallback.OnLoadListener, IPlayerCallback.OnStartListener,
        IPlayerCallback.OnCompleteListener, IPlayerCallback.OnSeekListener, SeekController.Listener, IPlayerCallback.OnPauseListener,
        IPlayerCallback.OnErrorListener {
    private static final String TAG = BaseAudioView.class.getSimpleName();
    /**
     * When true and mobilePlayAllowed is false, playback is refused in checkBeforePlay and stopped
     * on network changes unless the network counts as Wi-Fi.
     */
    protected boolean playOnlyOnWifi = false;//播放时流量策略,默认只要有网络就可以播
    /**
     * Static, so it is shared by every instance: forcePlay on one view allows mobile playback for
     * all views from then on.
     */
    protected static boolean mobilePlayAllowed = false;//是否允许移动网络播放
    protected String playSource;
    /**
     * 记录之前播放到什么地方
     */
    protected long playedTime;
    protected boolean loading = false;
    protected boolean pauseWhenInit = false;//初始化是否暂停状态
    private boolean initViewWhenComplete = false;//播放完成后是否重置
    protected boolean fetchEnabled = true;//默认缓存
    protected boolean useHardware = false;

    /**
     * Identifies this view to the player; ownership checks compare it by reference with the
     * player's bridge.
     */
    protected AudioViewCallback viewBridge = new AudioViewCallback(this);
    /**
     * setPlayer changes which player getQuavolixPlayer binds; releasePlayer unbinds only the name
     * held at that moment.
     */
    protected String playerName = "meetyouplayer_audio_default_main";

    public BaseAudioView(Context context) {
        this(context, null);
    }

    public BaseAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews is abstract and runs inside this constructor, before any subclass field
        // initializers have run.
        initViews();
    }

    protected void onReset() {

    }

    public abstract void initViews();

    protected void checkIsNotWifi() {
        // Network types other than 0 and 4 are treated here as the mobile case.
        int networkType = NetworkManager.getInstance().getNetworkType();
        if (!NetworkManager.getInstance().isConnected()) {
            LogUtils.debug(TAG, "checkIsNotWifi....loading is true and no network");
            //没有网络的情况，显示提示，停止播放
            stopAndSaveProgress();
            ToastUtil.show(getContext(), R.string.no_internet_for_loading);
        } else if (networkType != 0 && networkType != 4 && !mobilePlayAllowed && playOnlyOnWifi) {
            //移动网络，非WIFI，不允许移动网络播放的情况下直接停止
            LogUtils.debug(TAG, "checkIsNotWifi....loading is true and mobile network");
            stopAndSaveProgress();
        }
    }

    /**
     * 播放前检查
     */
    public boolean checkBeforePlay() {
        // The Wi-Fi state is read before the other checks and used in the policy check below.
        boolean wifi = NetworkManager.getInstance().isWifi();
        if (StringUtils.isEmpty(playSource)) {
            LogUtils.debug(TAG, "checkBeforePlay...play source is empty");
            return false;
        }
        // If another bridge holds the player, that bridge is reset before this view takes the
        // player over.
        if (getQuavolixPlayer().getQuavolixBridge() != viewBridge && getQuavolixPlayer().getQuavolixBridge() != null) {
            getQuavolixPlayer().getQuavolixBridge().reset();
        }
        // Runs before the network checks, so the listeners and bridge move to this view even when
        // the method then returns false.
        initPlayer();
        if (!NetworkManager.getInstance().isConnected()) {
            LogUtils.debug(TAG, viewBridge + ",无网络，显示网络错误");
            LogUtils.debug(TAG, "checkBeforePlay...no net work");
            return false;
        }
        if (!mobilePlayAllowed && !wifi && playOnlyOnWifi) {
            LogUtils.debug(TAG, "checkBeforePlay...not wifi");
            return false;
        }
        // Refuses when the player is playing anything, not only this view's source.
        if (getQuavolixPlayer().isPlaying()) {
            LogUtils.debug(TAG, "checkBeforePlay...is playing");
            return false;
        }
        LogUtils.debug(TAG, "checkBeforePlay...OK!!!");
        return true;
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        getQuavolixPlayer().setFetcher(fetchEnabled);
        getQuavolixPlayer().useHardware(useHardware);
        getQuavolixPlayer().setOnPreparedListener(this);
        getQuavolixPlayer().setOnStartListener(this);
        getQuavolixPlayer().setOnPauseListener(this);
        getQuavolixPlayer().setOnLoadListener(this);
        getQuavolixPlayer().setOnCompleteListener(this);
        getQuavolixPlayer().setOnSeekListener(this);
        getQuavolixPlayer().setOnErrorListener(this);
        // After this call the player reports viewBridge, which is one half of the isCurrentPlayer
        // test.
        getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
    }

    /**
     * 当前播放器是不是当前视图
     */
    public boolean isCurrentPlayer() {
        // A null or empty playSource is never current.
        return getQuavolixPlayer().getQuavolixBridge() == viewBridge && !TextUtils.isEmpty(playSource) && playSource.equals(getQuavolixPlayer().getPlaySource());
    }

    public boolean isInitViewWhenComplete() {
        return initViewWhenComplete;
    }

    /**
     * 返回当前绑定的播放器
     */
    protected AbstractQuavolixPlayer getQuavolixPlayer() {
        // The engine is asked to bind by name on every access; the result is not cached.
        return QuavolixPlayerEngine.Instance().bindPlayer(playerName);
    }

    /**
     * 返回当前播放地址
     */
    public String getPlaySource() {
        return playSource;
    }

    /**
     * 返回当前播放进度
     */
    public long getPlayedTime() {
        return playedTime;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 初始化之后是否是暂停状态
     */
    public boolean isPauseWhenInit() {
        return pauseWhenInit;
    }

    /**
     * 当前播放器是否暂停中
     */
    public boolean isPlayerPaused() {
        return isCurrentPlayer() && getQuavolixPlayer().isPaused();
    }

    /**
     * 当前播放器是否播放中
     */
    public boolean isPlayerPlaying() {
        return isCurrentPlayer() && getQuavolixPlayer().isPlaying();
    }

    // SeekAudioView's names for play, isPlayerPlaying and the reset of the loading state.
    public void play3() {
        play();
    }

    public boolean isPlaying3() {
        return isPlayerPlaying();
    }

    /**
     * Clears only the loading flag.
     */
    protected void resetState() {
        loading = false;
    }

    public void setPlayOnlyOnWifi(boolean playOnlyOnWifi) {
        this.playOnlyOnWifi = playOnlyOnWifi;
    }

    /**
     * 销毁当前绑定的播放器
     */
    public final void releasePlayer() {
        // Unbinds only when the engine has a context.
        if (QuavolixPlayerEngine.Instance().getContext() != null) {
            QuavolixPlayerEngine.Instance().unbindPlayer(playerName);
        }
    }

    /**
     * 视图将要隐藏
     */
    protected void onHostPaused() {

    }

    /**
     * 暂停播放状态，不需要去保存当前进度
     */
    public void pausePlayer() {
        // Pauses without checking isCurrentPlayer and without saving progress.
        getQuavolixPlayer().pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and unregistered in onDetachedFromWindow, so events and lifecycle
        // callbacks reach the view only while it is attached.
        EventBus.getDefault().register(this);
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onComplete() {
        // The screen flag changes only when keepScreenOn is set: onStart turns the screen on, and
        // onPause and onComplete turn it off.
        if (keepScreenOn) {
            setKeepScreenOn(false);
        }
        if (isCurrentPlayer()) {
            // Clearing both the position and the cache record makes the next play start from 0.
            playedTime = 0;
            PlayRecordCache.getInstance().removeRecord(playSource); //如果播放结束的话，清除这个音频的记录
            if (isInitViewWhenComplete()) {
                onReset();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(activityCallbacks);
        // The player is reset only if this view owns it, so another view's playback is left alone.
        if (isCurrentPlayer()) {
            resetPlayer();
        }
    }

    @Override
    public void onError(int reason) {
        // Every reason except 800 resets the player and shows a toast when offline; 800 is
        // ignored.
        if (reason != 800) {
            resetPlayer();
            if (!NetworkManager.getInstance().isConnected()) {
                ToastUtil.show(getContext(), R.string.no_internet_for_loading);
            }
        }
    }

    @Override
    public void onLoad(boolean loading) {

    }

    @Override
    public void onPause() {
        if (keepScreenOn) {
            setKeepScreenOn(false);
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onProgress(long progress, long totalTime) {

    }

    @Override
    public void onSeek(long millisecond) {

    }

    @Override
    public void onStopSeek() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(MutableIntEvent event) {
        LogUtils.debug(TAG, "event=" + event.getValue());
        // For the owning view on a network other than type 4, fetching pauses under the Wi-Fi-only
        // policy, and an ongoing load is checked and may stop.
        if (isCurrentPlayer() && NetworkManager.getInstance().getNetworkType() != 4) {
            if (!mobilePlayAllowed && playOnlyOnWifi) {
                getQuavolixPlayer().pauseFetcher();
            }
            if (loading) {
                checkIsNotWifi();
            }
        }
    }

    @Override
    public void onStart() {
        if (keepScreenOn) {
            setKeepScreenOn(true);
        }
    }

    public void startPlay(long startFrom) {
        if (!checkBeforePlay()) {
            return;
        }
        // A player that is still preparing is stopped before the seek and play below.
        if (getQuavolixPlayer().isPreparing()) {
            getQuavolixPlayer().stop();
        }
        // The seek happens before play; a start of 0 or less skips it.
        if (startFrom > 0) {
            getQuavolixPlayer().seek(startFrom);
        }
        // A paused player resumes; otherwise it is prepared if needed, with onBeforePrepare first,
        // and then played.
        if (getQuavolixPlayer().isPaused()) {
            getQuavolixPlayer().play();
        } else {
            if (!getQuavolixPlayer().isPerpared()) {
                //还没准备好...准备一下...
                onBeforePrepare();
                preparePlayer();
            }
            getQuavolixPlayer().play();
        }
    }

    protected void onBeforePrepare() {
    }

    public void play() {
        // A paused current player resumes without a seek. Otherwise the saved position is used,
        // for example a record of 30000 leads to startPlay(30000), which seeks to 30 seconds.
        if (isCurrentPlayer() && getQuavolixPlayer().isPaused()) {
            startPlay(0);
        } else {
            if (PlayRecordCache.getInstance().hasRecord(playSource)) {
                playedTime = PlayRecordCache.getInstance().getPosition(playSource);
            } else {
                playedTime = 0;
            }
            startPlay(playedTime);
        }
    }

    /**
     * 强制播放
     */
    public void forcePlay() {
        // Sets the static flag, so the Wi-Fi-only refusal in checkBeforePlay no longer applies to
        // any view.
        mobilePlayAllowed = true;
        play();
    }

    public void setInitViewWhenComplete(boolean initViewWhenComplete) {
        this.initViewWhenComplete = initViewWhenComplete;
    }

    /**
     * 设置初始化之后是否是暂停状态
     */
    public void setPauseWhenInit(boolean pauseWhenInit) {
        this.pauseWhenInit = pauseWhenInit;
    }

    /**
     * 设置新的数据源，之前的都不要了
     */
    public void setPlaySource(String source) {
        LogUtils.debug(TAG, "setPlaySource..." + source);
        // A null source resets the player and leaves playSource as it was.
        if (source == null) {
            LogUtils.debug(TAG, "setPlaySource...播放地址被设置为null，马上重置");
            resetPlayer();
            return;
        }
        playSource = source;
        // If this view already holds the bridge, the player is stopped and the view reset only
        // when the source differs; with the same source playback continues. Otherwise only the
        // onReset hook runs.
        if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
            if (!source.equals(getQuavolixPlayer().getPlaySource())) {
                LogUtils.debug(TAG, "setPlaySource...reset now...the bridge is player's bridge,but source is not player's source");
                resetPlayer();
            }
        } else {
            LogUtils.debug(TAG, "setPlaySource...just initView...the bridge is not player's bridge!");
            onReset();
        }
    }

    public void setPlayer(String video_main) {
        playerName = video_main;
    }

    /**
     * Both callbacks act only when the view's own context is that activity: a pause calls
     * onHostPaused and a destroy releases the player.
     */
    protected Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == getContext()) {
                onHostPaused();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == getContext()) {
                releasePlayer();
            }
        }
    };

    protected void preparePlayer() {
        // Setting the source here completes the second half of the isCurrentPlayer test.
        getQuavolixPlayer().setPlaySource(playSource);
        getQuavolixPlayer().prepare();
    }

    public void resetPlayer() {
        // Stops the player whichever view owns it, then runs the onReset hook.
        getQuavolixPlayer().stop();
        onReset();
    }


    protected void saveProgress() {
        if (isCurrentPlayer()) {
            // A record is written only for the owning view, with a non-zero playedTime, and only
            // when pauseWhenInit is true.
            if (playedTime != 0) {
                if (isPauseWhenInit()) {
                    PlayRecordCache.getInstance().putRecord(playSource, playedTime, duration);
                }
            }
        }
    }

    public void stopAndSaveProgress() {
        // Progress is saved first, while the ownership check runs against the player before it is
        // stopped.
        saveProgress();
        getQuavolixPlayer().stop();
    }

    public void setFetchEnabled(boolean enabled) {
        fetchEnabled = enabled;
    }

    public void setUseHardware(boolean useHardware) {
        this.useHardware = useHardware;
    }

    /**
     * False by default, so the screen callbacks do nothing unless a subclass sets it.
     */
    protected boolean keepScreenOn = false;

    /**
     * Stored with each progress record; it stays 0 unless a subclass sets it.
     */
    protected long duration = 0;
}
