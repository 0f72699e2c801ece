/*
 * Overlay laid over a video player that reacts to the host controller's play-state and progress
 * callbacks by switching between the play/pause button, loading spinner, retry panel and a
 * volume/remaining-time strip. The controller arrives through g and the AliVideoView through
 * setIjkVideoView, and click and state paths call getIjkVideoView() without a null check, so both
 * should be set before the overlay is shown. Play-button clicks branch on smallMode, Wi-Fi status
 * and the isStopped/isPaused flags that a, showPlayButton and showPlaying maintain. State and
 * progress callbacks are also forwarded to the AliVideoView.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.a;
import com.dueeeke.videoplayer.controller.c_2;
import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.listener.CoverClickListener;
import com.oblatia.ecobase.listener.PlayClickListener;
import com.oblatia.ecobase.manager.PlayerManager;
import com.oblatia.ecobase.utils.NetworkUtils;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.video.VideoTimeUtils;
import com.oblatia.framework.ui.video2.CustomProgressBar;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.Logger;
import com.oblatia.sdk.core.ScreenUtils;

public class EcoPrepareView extends RelativeLayout implements c_2 {

    //视频控制器
    private a videoController;
    private CustomProgressBar playProgress;
    private LoaderImageView videoCover;
    private ImageView playImage;
    private RelativeLayout playArea;
    private RelativeLayout container;
    private LinearLayout retryLayout;
    private TextView errorPrompt;
    private TextView errorRetry;
    private View volumeLayout;
    private ImageView volumeImage;
    private TextView timeText;

    private PlayClickListener playClickListener;
    private CoverClickListener coverClickListener;

    /**
     * Assigned only when setIjkVideoView receives an AliVideoView; while null, a and e skip
     * forwarding and showPlayButton does nothing.
     */
    private AliVideoView ijkVideoView;


    private String tag = getClass().getSimpleName();
    /**
     * Set only by the (Context, boolean) constructor, false otherwise; it selects the 50dp play
     * button, what a root click does and the separate non-Wi-Fi play-click branch.
     */
    private boolean smallMode;
    // 用于当前播完的时候，点击播放的标识
    public boolean isStopped;
    private ProgressBar loadingBar;
    /**
     * Set by showPlayButton when the current state is 4 or -1 and cleared by showPlaying; a play
     * click then calls j(true) instead of w().
     */
    public boolean isPaused;

    /**
     * Auto-hides the play button 3000 ms after the last start; ticks do nothing, and
     * refreshPlayState restarts it while playing and cancels it otherwise, so a stale timer cannot
     * hide the button later.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ViewUtils.setVisible(playImage,false);
        }
    };

    /**
     * The overlay starts GONE and only becomes visible through a state callback such as 0, 1 or 8.
     */
    private void initView() {
        setVisibility(GONE);
        // Attached to this layout, so the findViewById calls below search the inflated children.
        ViewUtils.getLayoutInflater(getContext()).inflate(getLayout(), this, true);

        // Must precede container.addView below; the volume layout is inflated without a parent so
        // it can be attached there.
        inflateVolumeView();

        playProgress = (CustomProgressBar) findViewById(R.id.video_play_progress);
        videoCover = (LoaderImageView) findViewById(R.id.video_cover_imv);
        playImage = (ImageView) findViewById(R.id.video_operate_play_imv);
        playArea = (RelativeLayout) findViewById(R.id.video_play_area_rl);
        container = findViewById(R.id.basevideo_container);
        retryLayout = (LinearLayout) findViewById(R.id.video_linear_retry);
        errorPrompt = (TextView) findViewById(R.id.video_error_prompt_tv);
        errorRetry = (TextView) findViewById(R.id.video_error_retry);
        loadingBar = (ProgressBar) findViewById(R.id.video_operate_loading_pb);

        playProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_video_play_progress));
        container.addView(volumeLayout);

        // Reads smallMode, which is why the boolean constructor assigns it before calling
        // initView.
        resizePlayButton(playImage);

    }

    private void bindListeners() {


        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoController == null) {
                    return;
                }
                if (playClickListener != null) {
                    playClickListener.onPlayClick();
                }

                // Small mode off Wi-Fi: shows the no-Wi-Fi tip, then restarts or resumes and
                // reapplies PlayerManager's mute preference, muting or unmuting and updating the
                // icon; the early return skips the general branch below.
                if (smallMode && !ConnectionUtils.isWifi(AppContextHolder.getContext())) {
                    getIjkVideoView().checkWifi = true;
                    getIjkVideoView().showNoWifiTipIfNeeded();
                    com.dueeeke.videoplayer.player.i.d().l(true);
                    if (isStopped) {
                        videoController.j(false);
                    } else {
                        PlayerManager.getInstance().notifyPlayStart();
                        videoController.w();
                        if (PlayerManager.getInstance().isMuted()) {
                            PlayerManager.getInstance().muteCurrent();
                        }else {
                            getIjkVideoView().unmute();
                            volumeImage.setImageResource(getVolumeIcon());
                        }
                    }
                    refreshPlayState(true);
                    return;
                }

                // Runs before the controller call, so it reflects the pre-click state: if not yet
                // playing, the spinner shows and the button hides.
                refreshPlayState(true);
                // isStopped wins over isPaused: after completion j(false) is used even if isPaused
                // is still true; with neither flag, w() is called after the optional Wi-Fi tip.
                if (isStopped) {
                    videoController.j(false);
                } else if (isPaused) {
                    videoController.j(true);
                } else {
                    if (!ConnectionUtils.isWifi(AppContextHolder.getContext())) {
                        getIjkVideoView().checkWifi = true;
                        getIjkVideoView().showNoWifiTipIfNeeded();
                        com.dueeeke.videoplayer.player.i.d().l(true);
                    }

                    videoController.w();
                }

            }
        });
        // In full mode a tap on the overlay toggles the play button and refreshes it without the
        // spinner; in small mode it only notifies the cover listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!smallMode) {
                    ViewUtils.toggleVisibility(playImage);
                    if (videoController != null) {
                        refreshPlayState(false);
                    }
                } else {
                    if (coverClickListener != null) {
                        coverClickListener.onCoverClick();
                    }
                }
            }
        });
        // Retry hides the error panel and shows the spinner even when no controller is attached
        // yet.
        errorRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoController != null) {
                    videoController.j(false);
                }
                ViewUtils.setVisible(retryLayout, false);
                ViewUtils.showOrHide(loadingBar, true);

            }
        });


    }

    /**
     * Playing: pause icon, spinner hidden, button and volume strip shown, auto-hide timer
     * restarted. Not playing: play icon, optionally spinner instead of button, timer cancelled,
     * volume strip hidden. Dereferences videoController, so callers check it first.
     */
    private void refreshPlayState(boolean showLoading) {
        if (videoController.isPlaying()) {
            playImage.setBackgroundResource(getDetailVideoPauseIcon());
            ViewUtils.showOrHide(loadingBar,false);
            ViewUtils.setVisible(playImage, true);
            ViewUtils.setVisible(volumeLayout, true);
            if (playImage.getVisibility() == VISIBLE) {
                countDownTimer.cancel();
                countDownTimer.start();
            }
        } else {
            playImage.setBackgroundResource(getDetailVideoPlayIcon());
            if (showLoading) {
                ViewUtils.showOrHide(loadingBar,true);
                ViewUtils.setVisible(playImage, false);
            }

            countDownTimer.cancel();
            ViewUtils.setVisible(volumeLayout, false);
        }
    }

    /**
     * Only in small mode, resizes to 50dp square; the cast assumes RelativeLayout params and any
     * exception is logged, leaving the size unchanged.
     */
    protected void resizePlayButton(ImageView icon) {
        if (smallMode) {
            try {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
                layoutParams.height = ScreenUtils.dpToPx(AppContextHolder.getContext(), 50.0F);
                layoutParams.width = ScreenUtils.dpToPx(AppContextHolder.getContext(), 50.0F);
                icon.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Logger.error("Exception", e);
            }
        }
    }

    private void inflateVolumeView() {
        volumeLayout = View.inflate(getContext(), getVolumeLayoutId(), null);
        volumeImage = volumeLayout.findViewById(R.id.iv_volume);
        timeText = volumeLayout.findViewById(R.id.tv_time_progress);
        // Click handling is on ll_volume, the row inside the strip, not on the strip's root.
        volumeLayout.findViewById(R.id.ll_volume).setOnClickListener(this::toggleVolume);
    }

    /**
     * Branches on hasStarted(): false unmutes and stores sound on in PlayerManager, true mutes and
     * stores sound off; the icon is updated to match each choice.
     */
    private void toggleVolume(View view) {
        if (!getIjkVideoView().hasStarted()) {
            getIjkVideoView().unmute();
            volumeImage.setImageResource(getVolumeIcon());
            PlayerManager.getInstance().setSoundOn(true);
        } else {
            getIjkVideoView().mute();
            volumeImage.setImageResource(getVolumeNoIcon());
            PlayerManager.getInstance().setSoundOn(false);
        }
    }

    /**
     * Arguments that are not AliVideoView are ignored and the previous value is kept.
     */
    public void setIjkVideoView(VideoView videoView) {
        if (videoView instanceof AliVideoView) {
            ijkVideoView = (AliVideoView) videoView;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void g(a controlWrapper) {
        videoController = controlWrapper;
    }

    /**
     * Updates the overlay for each state code; after the switch, every code, including unhandled
     * ones, is passed to dispatchError when ijkVideoView is set.
     */
    @Override
    public void a(int playState) {
        switch (playState) {
            // 0 and 1 make the overlay visible and raise it above sibling views.
            case 0:
                Logger.i(tag, "VideoView.STATE_IDLE");
                setVisibility(VISIBLE);
                bringToFront();
                break;
            case 1:
                bringToFront();
                setVisibility(VISIBLE);
                break;
            // Restores clickability that the -1 case turns off.
            case 3:
                Logger.i(tag, "VideoView.STATE_PLAYING");
                setClickable(true);
                showPlaying();
                break;
            case 4:
                Logger.i(tag, "VideoView.STATE_PAUSED");
                showPaused();
                break;
            // 6 shows the spinner and 7 hides it, calling p() first when a controller exists.
            case 6:
                ViewUtils.showOrHide(loadingBar,true);
                break;
            case 7:
                if (videoController != null) {
                    videoController.p();
                }
                ViewUtils.showOrHide(loadingBar,false);
                break;
            // Shows the retry panel in place of the button, picks the prompt by network
            // availability and turns off clickability so the overlay's own click listener no
            // longer fires until state 3.
            case -1:
                Logger.i(tag, "VideoView.STATE_ERROR");
                if (videoController != null) {
                    videoController.r();
                }
                loadingBar.setVisibility(GONE);
                ViewUtils.setVisible(retryLayout, true);

                playArea.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.GONE);

                String text = NetworkUtils.isNetworkAvailable() ? "视频加载失败，请点击重新加载" : "网络不见了，请点击重新加载";
                errorPrompt.setText(text);
                setClickable(false);
                break;
            case 5:
                Logger.i(tag, "VideoView.STATE_PLAYBACK_COMPLETED");
                showPlaybackCompleted();
                break;
            case 8:
                setVisibility(VISIBLE);
                Logger.i(tag, "VideoView.STATE_START_ABORT");
                if (videoController != null) {
                    videoController.r();
                }
                break;
            default:
                break;
        }
        if (ijkVideoView != null) {
            ijkVideoView.dispatchError(ijkVideoView, playState);
        }


    }

    /**
     * Setting isStopped makes the next play-button click call j(false); the progress bar and
     * volume strip are hidden.
     */
    private void showPlaybackCompleted() {
        isStopped = true;
        playArea.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        playImage.setBackgroundResource(getDetailVideoPlayIcon());

        ViewUtils.setVisible(volumeLayout, false);

        ViewUtils.setVisible(playProgress, false);
        if (videoController != null) {
            videoController.r();
        }
    }

    /**
     * When the retry panel is visible the play button is left alone, so the error view is not
     * overwritten by a pause.
     */
    private void showPaused() {
        if (videoController != null) {
            videoController.r();
        }
        if (retryLayout.getVisibility() != VISIBLE) {
            playImage.setBackgroundResource(getDetailVideoPlayIcon());
            ViewUtils.setVisible(playImage, true);
            ViewUtils.showOrHide(loadingBar,false);
        }
    }

    /**
     * Clears both flags so a later play click takes the w() branch unless a completion or
     * showPlayButton sets them again.
     */
    private void showPlaying() {
        isStopped = false;
        isPaused = false;
        playArea.setVisibility(View.GONE);
        playProgress.setVisibility(View.VISIBLE);

        ViewUtils.setVisible(volumeLayout, true);

        playImage.setVisibility(View.GONE);
        if (videoController != null) {
            videoController.p();
        }

        // The volume icon is chosen 10 ms later on the video view's queue from hasStarted(): true
        // shows the volume icon, false the muted one.
        getIjkVideoView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIjkVideoView().hasStarted()) {
                    volumeImage.setImageResource(getVolumeIcon());
                } else {
                    volumeImage.setImageResource(getVolumeNoIcon());
                }
            }
        }, 10);
        ViewUtils.showOrHide(loadingBar,false);
    }

    @Override
    public void b(int playerState) {
        Logger.i(tag, "playerState--" + playerState);
    }

    @Override
    public void j(boolean isLocked) {
        Logger.i(tag, "onLockStateChanged--" + isLocked);
    }

    @Override
    public void d(boolean isVisible, Animation anim) {
        Logger.i(tag, "onVisibilityChanged-->" + isVisible);
    }

    /**
     * Forwards progress, then sets the bar as a percentage: duration 200000 and position 50000
     * gives 0.25 × 100 = 25; position 0 or less sets 0. With duration 0 and a positive position
     * the float division gives Infinity, which the int cast turns into Integer.MAX_VALUE rather
     * than throwing.
     */
    @Override
    public void e(int duration, int position) {
        Logger.i(tag, "duration--" + duration + "--position-->" + position);
        if (ijkVideoView != null) {
            ijkVideoView.dispatchProgress(ijkVideoView, duration, position);
        }

        try {
            if (position <= 0) {
                playProgress.setProgress(0);
            } else {
                // 设置进度
                Logger.i(tag, "setProgress---->" + position * 1.0f / duration * 100.0f);
                // The animated setProgress overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    playProgress.setProgress((int) (position * 1.0f / duration * 100.0f), true);
                } else {
                    playProgress.setProgress((int) (position * 1.0f / duration * 100.0f));
                }
            }
        } catch (Exception e) {
            Logger.error("Exception", e);
        }

        // 显示剩余时间
        try {
            // Shows duration minus position, e.g. 200000 − 50000 = 150000 formatted; if formatting
            // throws, "00:00" is shown.
            timeText.setText(VideoTimeUtils.formatTime(duration - position));
        } catch (Exception e) {
            Logger.error("Exception", e);
            timeText.setText("00:00");
        }
    }

    /**
     * Resource hooks that subclasses can override to supply their own layouts and icons.
     */
    protected int getVolumeLayoutId() {
        return R.layout.video_volume_layout;
    }

    protected int getLayout() {
        return R.layout.layout_eco_prepare_player;
    }

    protected int getVolumeNoIcon() {
        return R.drawable.volume_no;
    }

    protected int getVolumeIcon() {
        return R.drawable.volume_yes;
    }


    /**
     * Returns null until setIjkVideoView has received an AliVideoView.
     */
    public AliVideoView getIjkVideoView() {
        return ijkVideoView;
    }


    /**
     * 设置播放按钮点击回调接口
     *
     * @param videoButtonClick
     */
    public void setOnPlayButtonClick(PlayClickListener videoButtonClick) {
        playClickListener = videoButtonClick;
    }

    public void setOnVideoCoverClick(CoverClickListener coverClick) {
        this.coverClickListener = coverClick;
    }

    /**
     * Shows the play button with the same UI as completion but sets isPaused, and only for states
     * 4 or -1, instead of isStopped; it never clears isPaused.
     */
    public void showPlayButton() {
        if (ijkVideoView == null) {
            return;
        }

        int playState = ijkVideoView.getCurrentPlayState();
        if (playState == 4 || playState == -1) {
            isPaused = true;
        }
        playArea.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        playImage.setBackgroundResource(getDetailVideoPlayIcon());

        ViewUtils.setVisible(volumeLayout, false);

        ViewUtils.setVisible(playProgress, false);
        if (videoController != null) {
            videoController.r();
        }
    }

    public LoaderImageView getVideoCover() {
        return videoCover;
    }

    protected int getDetailVideoPauseIcon() {
        return R.drawable.detail_video_pause;
    }

    protected int getDetailVideoPlayIcon() {
        return R.drawable.detail_video_play;

    }

    /**
     * These three constructors chain to the three-argument one, which builds the views with
     * smallMode false.
     */
    public EcoPrepareView(@NonNull Context context) {
        this(context, null);
    }

    public EcoPrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoPrepareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        bindListeners();
    }

    /**
     * smallMode is assigned before initView because resizePlayButton reads it.
     */
    public EcoPrepareView(Context context, boolean b) {
        super(context);
        this.smallMode = b;
        initView();
        bindListeners();
    }
}
