/*
 * Audio player view with a seek bar, a loading spinner and a play/pause operate layout, inflated
 * from base_audio_view in initViews. initViews binds the child views, then creates a
 * SeekController wired to the operate layout's seek bar and to this view as its listener, then
 * resets state. initPlayer later binds that controller to the player, so initViews must run first.
 * Progress arrives from the controller through onProgress, which hides the spinner once playback
 * advances, and user drags come back through onSeek. Several callbacks return early unless
 * isCurrentPlayer() holds.
 */
package com.oblatia.framework.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线形音频播放
 */
public class SeekAudioView extends BaseAudioView {

    private static final String TAG3 = SeekAudioView.class.getSimpleName();

    private ViewGroup playArea;// 播放器区域
    private ProgressBar loadingProgressBar;// loading progress bar
    private AudioOperateLayout operateLayout;// 控制操作层
    private SeekController seekController;

    public SeekAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SeekAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekAudioView(Context context) {
        super(context);
    }

    /**
     * Returns early when the spinner's shown state already matches the request. Otherwise it shows
     * the spinner and disables the seek bar, or hides the spinner and enables the seek bar again.
     * isShown also depends on every ancestor being visible.
     */
    private void setLoading(boolean isSwitchToLoading) {
        if (isLoadingShown() == isSwitchToLoading) {// 避免重复设置
            return;
        }
        if (isSwitchToLoading) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            getOperateLayout().getSeekBar().setEnabled(false);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
            getOperateLayout().getSeekBar().setEnabled(true);
        }
    }

    /**
     * 确保播放器实例可用
     *
     * @return true 可用 false 不可用
     */
    private boolean ensurePlayerReady() {
        // When this view is not the current player, clears the operate layout and returns false so
        // the caller skips its work.
        if (!isCurrentPlayer()) {
            operateLayout.reset();
            return false;
        }
        return true;
    }

    /**
     * Must run after the layout is inflated, and the operate layout is handed this view back
     * through setVideoView.
     */
    protected void bindViews() {
        playArea = (ViewGroup) findViewById(R.id.video_play_area_rl);// 播放器区域
        loadingProgressBar = (ProgressBar) findViewById(R.id.video_operate_loading_pb);// loading progress bar
        operateLayout = (AudioOperateLayout) findViewById(R.id.quavolix_video_operate_layout);
        operateLayout.setVideoView(this);
    }

    /**
     * Depends on bindViews having run, because bindView reads the seek bar from the operate
     * layout.
     */
    protected void initSeekController() {
        seekController = new SeekController();
        seekController.bindView(this);
        seekController.setListener(this);
    }

    public boolean isLoadingShown() {
        return loadingProgressBar.isShown();
    }

    @Override
    public void initViews() {
        ViewInflaterProvider.getInstance(getContext())
                .getLayoutInflater()
                .inflate(R.layout.base_audio_view, this);

        bindViews();
        initSeekController();
        // onReset uses operateLayout, so it has to come after bindViews.
        onReset();
    }

    @Override
    public void initPlayer() {
        // Registers the controller as the player's progress and buffering listener before the
        // superclass setup runs. The cast requires getQuavolixPlayer() to return a QuavolixPlayer.
        seekController.bindPlayer((QuavolixPlayer) getQuavolixPlayer());
        super.initPlayer();
    }

    @Override
    public void onReset() {
        LogUtils.log(TAG3, viewBridge + ",initView");
        resetState();
        playedTime = 0;
        operateLayout.reset();
    }

    public ProgressBar getLoadingProgressBar() {
        return loadingProgressBar;
    }

    public AudioOperateLayout getOperateLayout() {
        return operateLayout;
    }

    public ViewGroup getPlayArea() {
        return playArea;
    }

    @Override
    public final void onHostPaused() {
        if (!isCurrentPlayer()) {
            return;
        }
        // Preparing状态下直接重置播放器
        if (getQuavolixPlayer().isPreparing()) {
            resetPlayer();
        }
        // Play状态下暂停或重置
        else if (isPlaying3()) {
            if (isPauseWhenInit()) {
                pausePlayer();
            } else {
                resetPlayer();
            }
        }
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        operateLayout.showPlayButton();
    }

    @Override
    public void onLoad(boolean show) {
        if (!isCurrentPlayer()) {
            return;
        }
        // The loading flag is recorded even when the spinner is not changed below.
        loading = show;
        LogUtils.log(TAG3, "onLoad....loading = " + show + ",curPos=" + getQuavolixPlayer().getCurrentPos());
        // 隐藏loading只在已有播放进度时生效
        if (show || getQuavolixPlayer().getCurrentPos() > 0) {
            // Example: onLoad(false) at position 0 leaves the spinner up, while at position 1200
            // it hides the spinner.
            setLoading(show);
        }
        if (show) {
            checkIsNotWifi();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(MutableIntEvent event) {
        super.onNetChangeEvent(event);
        if (!isCurrentPlayer()) {
            return;
        }
        // Network type 4 skips the check. For any other type, checkIsNotWifi runs again, but only
        // while the spinner is visible.
        if (com.oblatia.framework.network.NetworkManager.getInstance().getNetworkType() != 4) {
            if (isLoadingShown()) {
                checkIsNotWifi();
            }
        }
    }

    @Override
    public void onProgress(long currentTime, long totleTime) {
        if (!isPlaying3()) {// 非播放状态不更新
            return;
        }
        // Hides the spinner only once playback moves past a nonzero playedTime. For example,
        // playedTime 3000 and currentTime 3500 hides it, while a playedTime of 0 never does here.
        if (playedTime < currentTime && playedTime > 0) {
            setLoading(false);
        }
        operateLayout.updateTimes(currentTime, totleTime);
        // playedTime and duration are synced from progress only when isPauseWhenInit() is true.
        if (isPauseWhenInit()) {// 强制同步
            playedTime = currentTime;
            duration = totleTime;
        }
    }

    /**
     * Nothing to do when a drag ends, because SeekController has already seeked the player.
     */
    @Override
    public void onStopSeek() {

    }

    @Override
    public void onSeek(long curTime) {
        if (!ensurePlayerReady()) {
            return;
        }
        // SeekController suppresses player progress while the user drags, so the time label is
        // updated from the drag position instead.
        operateLayout.updateCurTime(curTime);// 拖动后的时间手动更新
    }

    @Override
    public void play3() {
        // Shows the pause button after the superclass starts playback, the reverse of pausePlayer.
        super.play3();
        operateLayout.showPauseButton();
    }

    @Override
    protected void onBeforePrepare() {
        // Shows the spinner and disables the seek bar before preparing starts.
        setLoading(true);
    }
}
