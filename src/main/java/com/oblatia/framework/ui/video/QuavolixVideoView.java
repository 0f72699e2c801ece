/*
 * Hosts a shared player, looked up by name in QuavolixPlayerEngine, inside a RelativeLayout with a
 * cover image, play and pause buttons, seek controls, a title bar, a mobile-data warning and a
 * completion panel. Each getQuavolixPlayer call binds the player by playerName. startPlaybackAt
 * attaches this view's viewBridge, registers this view for the player's callbacks, checks the
 * network and a stored mobile-data flag, then prepares or resumes playback. Callbacks change the
 * UI only while the player's bridge is this view's viewBridge; otherwise isBridgeAttached falls
 * back to the idle layout. In fullscreen the view moves from its parent into the activity's
 * base_layout and back, and drags seek or change brightness and volume.
 */
package com.oblatia.framework.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.player.AbstractQuavolixPlayer;
import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;
import com.quavolix.media.player.client.ui.IQuavolixViewBridge;
import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.cache.CacheManager;

/**
 * 视频播放控件
 */
@Deprecated
public class QuavolixVideoView extends RelativeLayout implements IPlayerCallback.OnPreparedListener,
        IPlayerCallback.OnLoadListener, IPlayerCallback.OnStartListener, IPlayerCallback.OnCompleteListener,
        IPlayerCallback.OnSeekListener, IPlayerCallback.OnPauseListener, SeekBarController.Callback,
        GestureDetector.OnGestureListener, IPlayerCallback.OnErrorListener {
    /**
     * Values for scaleType, which defaults to SCALE_CROP. Only SCALE_CROP has an effect: it makes
     * onVideoSizeChange pass the video size and sample aspect ratio to the texture view.
     */
    public static final int SCALE_FIT = 1;
    public static final int SCALE_CROP = 2;
    /**
     * Whether the overlay controls are showing. onShowPress flips it and hideControlsRunnable
     * clears it.
     */
    private boolean controlsVisible = false;
    /**
     * Direction lock for the current drag. onScroll sets it once a movement reaches touchSlop and
     * ACTION_UP clears it, so one gesture is either a seek or a brightness or volume change.
     */
    private boolean verticalScrolling = false;
    private boolean horizontalScrolling = false;
    /**
     * Set by enterFullscreen and cleared by exitFullscreen. Drag gestures and the back key act
     * only while it is true.
     */
    private boolean fullscreen = false;
    private boolean backAlwaysVisible = false;
    /**
     * Approximate video size shown in the mobile-data toast; setVideoSize replaces it.
     */
    private String flowSizeText = "0M";
    private Handler handler = new Handler();
    /**
     * setControlsVisible posts this with a 5000 ms delay so the controls hide themselves. Each new
     * showing removes the pending post first, which restarts the countdown.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        public void run() {
            controlsVisible = false;
            setControlsVisible(controlsVisible);
        }
    };
    private String playSource;
    /**
     * Name under which the engine binds the player. Views using the same name share one player and
     * take its bridge from each other.
     */
    private String playerName = "meetyouplayer_default_main";
    /**
     * The identity of this instance marks ownership. isBridgeAttached and the surface callbacks
     * compare the player's current bridge with this object by reference.
     */
    private IQuavolixViewBridge viewBridge = new AbstractViewBridge() {

        @Override
        public View getView() {
            return QuavolixVideoView.this;
        }

        @Override
        public QuavolixPlayerView getQuavolixPlayerView() {
            return textureView;
        }

        @Override
        public void pause() {
            pausePlayer();
        }

        @Override
        public void play() {
            playVideo();
        }

        @Override
        public void reset() {
            // startPlaybackAt on another view calls this when it takes the player over. This view
            // cancels its auto-hide, stops the player and returns to the idle layout.
            handler.removeCallbacks(hideControlsRunnable);
            getQuavolixPlayer().stop();
            showIdleState();
        }

    };
    /**
     * Parent and child index saved by enterFullscreen so exitFullscreen can put the view back in
     * place. exitFullscreen needs enterFullscreen to have run first.
     */
    private ViewGroup parentView;
    private SeekBarController controlHelper;
    private int parentIndex;
    /**
     * Saved only on the first enterFullscreen, so every later exit restores the params from that
     * first time.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Read once at construction and restored by exitFullscreen.
     */
    private int savedSystemUiVisibility;
    private int scaleType = SCALE_CROP;
    /**
     * Passed to the player by setupPlayer on each start.
     */
    private boolean fetchEnabled = true;
    private boolean useHardware = false;
    private GestureDetector gestureDetector;
    private float touchSlop;
    private VideoListener videoListener;
    private ShareClickListener shareListener;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    /**
     * Seek state on a 0..1000 scale. onDown sets both values from the seek bar, adjustSeek moves
     * seekProgress, and ACTION_UP seeks only if the two differ.
     */
    private int startProgress;
    private int seekProgress;
    /**
     * Levels on a 0..100 scale that gestures change, seeded from the audio manager and window
     * brightness in startPlaybackAt.
     */
    private int volumePercent;
    private int brightnessPercent;
    private View seekOverlay;
    private TextView seekText;
    private ProgressBar seekBarProgress;
    private ImageView seekIcon;
    /**
     * The bridge returns this as the player's render view; touches on it drive the gestures.
     */
    private QuavolixPlayerTextureView textureView;
    private ImageView playButton;
    private ImageView pauseButton;
    private LoaderImageView coverImage;
    private TextView leftTimeText;
    private TextView totalTimeHint;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView titleText;
    private RelativeLayout titleBar;
    private RelativeLayout playArea;
    private RelativeLayout completeLayout;
    private ImageView backButton;
    private TextView replayText;
    private ProgressBar loadingBar;
    private ProgressBar playProgressBar;
    private LinearLayout bottomController;
    private LinearLayout reduceScreenButton;
    private LinearLayout fullscreenButton;
    private TextView shareText;
    private LinearLayout netAlertLayout;
    private TextView continuePlayText;
    private TextView netSizeText;
    private TextView netTimeText;
    private LinearLayout netHintLayout;
    private boolean looping;
    /**
     * Shows the frame grabbed in pausePlayer, so a still picture covers the video area while
     * paused.
     */
    private QuavolixVideoImageView markImage;
    private VelmefenActivity activity;

    /*****************************************************************
     ******************************* 播放流程相关 ****************************
     *****************************************************************/

    @Override
    public void onPrepared() {
        // Like the other player callbacks, this notifies the listener first and then touches the
        // UI only if this view still owns the player.
        if (videoListener != null) {
            videoListener.onPrepared(this);
        }
        if (isBridgeAttached()) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        if (videoListener != null) {
            videoListener.onStart(this);
        }
        if (isBridgeAttached()) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoad(boolean load) {
        if (videoListener != null) {
            videoListener.onLoad(this, load);
        }

        if (isBridgeAttached()) {
            if (load) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSeek(long progress) {
        if (videoListener != null)
            videoListener.onSeek(this, progress);

        // After a seek the view switches to the playing layout: pause button shown, play button
        // and paused still frame hidden, and the current time set to the seek target.
        if (isBridgeAttached()) {
            setPauseButtonVisible(VISIBLE);
            setPlayButtonVisible(GONE);
            setVideoAreaVisible(VISIBLE);
            setMarkVideoVisible(GONE);
            currentTimeText.setText(VideoTimeUtils.formatTime(progress));
        }
    }

    @Override
    public void onPause() {
        if (videoListener != null)
            videoListener.onPause(this);
    }

    @Override
    public void onBuffering(int percent) {
        if (videoListener != null)
            videoListener.onBuffering(this, percent);
    }

    @Override
    public void onComplete() {
        if (videoListener != null)
            videoListener.onComplete(this);

        // Fullscreen is left first so the completion panel appears with the view back in its
        // original parent. The pending auto-hide is cancelled so it cannot change the controls
        // afterwards.
        if (isBridgeAttached()) {
            if (fullscreen) {
                exitFullscreen();
            }
            showCompleteState();
            showReplayHint();
            handler.removeCallbacks(hideControlsRunnable);
        }
    }

    protected void onPlaybackReset() {
    }

    @Override
    public void onError(int whatError) {
        // Unlike the other callbacks, this skips the ownership check. It always shows the
        // completion panel with the failure text, then notifies the listener.
        showCompleteState();
        showLoadFailed();
        if (videoListener != null) {
            videoListener.onError(this, whatError);
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (videoListener != null) {
            videoListener.onProgress(this, current, total);
        }

        // leftTimeText receives the total duration, while currentTimeText gets the position.
        if (isBridgeAttached()) {
            currentTimeText.setText(VideoTimeUtils.formatTime(current));
            leftTimeText.setText(VideoTimeUtils.formatTime(total));
        }
    }
    /*****************************************************************
     ******************************* 播放流程相关 结束 ****************************
     *****************************************************************/

    public QuavolixVideoView(Context context) {
        this(context, null);
    }

    public QuavolixVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuavolixVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and added filling this view.
        View root = ViewInflaterProvider.getInstance(getContext()).getLayoutInflater().inflate(R.layout.player_view, null);
        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // findViews must run before initListeners and showIdleState, because both use the fields
        // it fills.
        findViews();

        initListeners();
        showIdleState();

        gestureDetector = new GestureDetector(getContext(), this);
        // Minimum movement per scroll step, in pixels, before onScroll locks a direction.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        savedSystemUiVisibility = getSystemUiVisibility();

        audioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);

        // The overlay views used for seek, brightness and volume are looked up here rather than in
        // findViews.
        seekOverlay = findViewById(R.id.video_modify_progress_ll);
        seekIcon = (ImageView) findViewById(R.id.video_progress_imv);
        seekText = (TextView) findViewById(R.id.video_progress_tv);
        seekBarProgress = (ProgressBar) findViewById(R.id.video_progress_pb);
        // The context must be a VelmefenActivity, or this cast throws.
        activity = (VelmefenActivity) getContext();
    }

    /**
     * The controller links the seek bar and the thin progress bar to the player that setupPlayer
     * later hands it.
     */
    protected void initListeners() {
        controlHelper = new SeekBarController();
        controlHelper.setSeekBar(seekBar);
        controlHelper.setCallback(this);
        controlHelper.setProgressBar(playProgressBar);

        continuePlayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The continue tap on the mobile-data warning stores 3G_play as false. From then
                // on is3gPlayAllowed returns false, so later starts on mobile data skip the
                // warning. Passing false also skips the data toast for this start.
                AbstractQuavolixCache preKVCache = CacheManager.getInstance()
                        .getCache("meetyouplayer_perf");
                preKVCache.put("3G_play", Boolean.FALSE);
                preKVCache.save();
                startPlayback(false);
            }
        });

        reduceScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullscreen();
            }
        });

        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullscreen();
            }
        });

        replayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        shareText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null)
                    shareListener.onShareClick(QuavolixVideoView.this);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside fullscreen this button does nothing.
                if (fullscreen) {
                    exitFullscreen();
                }
            }
        });

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayer();
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        textureView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Drags on the texture view are handled only while this view owns the player.
                if (!isBridgeAttached())
                    return false;
                // ACTION_UP ends the gesture. It unlocks the direction, hides the overlay and
                // commits a seek if the drag moved seekProgress away from its onDown value.
                // Returning false leaves the event unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    horizontalScrolling = false;
                    verticalScrolling = false;
                    seekOverlay.setVisibility(View.GONE);
                    if (startProgress != seekProgress) {
                        seekToProgress();
                    }
                    return false;
                } else {
                    // All other events go to the gesture detector. Its onDown returns true, so
                    // ACTION_DOWN is consumed and the rest of the gesture keeps arriving here.
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            }
        });
    }

    /** 准备空闲状态 */
    public void showIdleState() {
        // Resting layout before playback: total time, title bar and play button shown, everything
        // else hidden, back button subject to backAlwaysVisible.
        setTotalTimeHintVisible(VISIBLE);
        setTtileBarVisible(VISIBLE);
        setBackVisible(GONE);
        setPlayButtonVisible(VISIBLE);
        setPauseButtonVisible(GONE);
        setLoadingVisible(GONE);
        setVideoAreaVisible(GONE);
        setProgressBarVisible(GONE);
        setBottomControllerVisible(GONE);
        setNetAlertVisible(GONE);
        setCompleteVisible(GONE);
        setMarkVideoVisible(GONE);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isVideoPlaying() {
        return getQuavolixPlayer().isPlaying();
    }

    public void exitFullscreen() {
        // Reverses enterFullscreen: restores the saved system UI flags, forces portrait, swaps the
        // screen buttons, then reinserts the view into parentView at parentIndex with
        // originalLayoutParams.
        fullscreen = false;
        setSystemUiVisibility(savedSystemUiVisibility);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        reduceScreenButton.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.VISIBLE);
        seekOverlay.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(R.id.base_layout)).removeView(this);
        // The view is removed from both possible parents first, because ViewGroup.addView throws
        // if the child still has a parent.
        parentView.removeView(this);
        parentView.addView(this, parentIndex, originalLayoutParams);
        if (backAlwaysVisible)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.GONE);
        // Clears the intercept view that enterFullscreen set on the activity.
        activity.setInterceptView(null);
    }

    public final void releasePlayer() {
        // Unbinds only when the engine has a context. playerName stays set, so the next
        // getQuavolixPlayer call binds again.
        if (QuavolixPlayerEngine.Instance().getContext() != null) {
            QuavolixPlayerEngine.Instance().unbindPlayer(playerName);
        }
    }

    public final void pausePlayback() {
        // Acts through whatever bridge the player holds. If another view owns the player, that
        // view's pause runs.
        if (getMPBridge() != null) {
            getMPBridge().pause();
        }
    }

    /**
     * The completion panel's text is reused for replay, load failure and no network. Callers pair
     * these methods with showCompleteState.
     */
    public void showReplayHint() {
        replayText.setText("重播");
    }

    public void showLoadFailed() {
        replayText.setText("视频加载失败了...");
    }

    public void showNetworkLost() {
        replayText.setText("网络去哪儿了");
    }

    public void pausePlayer() {
        // After pausing, TextureView.getBitmap copies the frame on screen into markImage, which is
        // made visible so the paused picture stays.
        getQuavolixPlayer().pause();
        setPlayButtonVisible(VISIBLE);
        setPauseButtonVisible(GONE);
        setMarkVideoVisible(VISIBLE);
        setVideoAreaVisible(VISIBLE);

        Bitmap bitmap = textureView.getBitmap();
        markImage.setImageBitmap(bitmap);
    }

    /**
     * fromUser is passed on as warnFlow; false suppresses only the mobile-data toast.
     */
    public void startPlayback(boolean fromUser) {
        startPlaybackAt(fromUser, 0L);
    }

    public void startPlaybackAt(boolean warnFlow, long timeMs) {
        // Nothing happens until setPlaySource has supplied a non-empty source.
        if (StringUtils.isEmpty(playSource))
            return;
        // If another bridge holds the player, that bridge is reset before this view takes over.
        // This view's own bridge is left alone.
        if (getQuavolixPlayer().getQuavolixBridge() != null
                && getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
            getQuavolixPlayer().getQuavolixBridge().reset();
        }

        // Returns early when the shared player is already playing, for example after a second tap
        // on this view.
        if (getQuavolixPlayer().isPlaying())
            return;

        // Options, listeners and this view's bridge are set before the network checks, so the
        // player belongs to this view even if start stops below.
        setupPlayer();

        // 首先判断是否有网络存在
        if (!NetworkUtil.isConnected(getContext())) {
            // With no connection, the completion panel shows the no-network text instead.
            showCompleteState();
            showNetworkLost();
            return;
        }
        boolean isWifi = NetworkUtil
                .isWifi(getContext());
        // The stored flag defaults to true. While it is true on a non-Wi-Fi network, the warning
        // overlay shows and playback waits for the continue tap.
        boolean allowIn3G = is3gPlayAllowed();
        // 非wifi且需要流量提醒时，显示提醒
        if (allowIn3G && !isWifi) {
            netAlertLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Seeds the gesture levels. Example: volume 7 of max 15 gives (int)(0.4667 * 100) = 46.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumePercent = (int) ((currentVolume * 1.0f / maxVolume) * 100);
        // screenBrightness is -1 (BRIGHTNESS_OVERRIDE_NONE) when the window sets no override. That
        // gives -100, which the floor below lifts to 1.
        brightnessPercent = (int) (activity.getWindow()
                .getAttributes().screenBrightness * 100);
        if (brightnessPercent < 1) {
            brightnessPercent = 1;
        }

        prepareLoadingState();
        // The seek is issued before the player resumes or is prepared.
        if (timeMs > 0) {
            getQuavolixPlayer().seek(timeMs);
        }
        // A paused player resumes where it stopped. Otherwise the source is set and prepared
        // before play.
        if (getQuavolixPlayer().isPaused()) {
            getQuavolixPlayer().play();
        } else {
            preparePlayer();
            // Reached only when the warning overlay was skipped. With warnFlow true on mobile
            // data, a toast shows the approximate size.
            if (warnFlow && !isWifi) {
                ToastUtil.show(getContext(), "正在使用流量播放，本视频约" + flowSizeText);
            }
            getQuavolixPlayer().play();
        }
    }

    public void playVideo() {
        startPlayback(true);
    }

    public void restart() {
        playVideo();
    }

    public void stopAndReset() {
        // Same steps as viewBridge.reset: cancel the auto-hide, stop the player, show the idle
        // layout.
        handler.removeCallbacks(hideControlsRunnable);
        getQuavolixPlayer().stop();
        showIdleState();
    }

    public void playFromPosition(long milliseconds) {
        startPlaybackAt(true, milliseconds);
    }

    public void setBackAlwaysVisible(boolean alwaysVisible) {
        this.backAlwaysVisible = alwaysVisible;
    }

    public void stopPlayer() {
        // Unlike stopAndReset, this leaves any pending auto-hide in place.
        getQuavolixPlayer().stop();
        showIdleState();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Gestures act only in fullscreen and while the player is playing or paused. Returning
        // true then consumes the scroll.
        if (fullscreen
                && (getQuavolixPlayer().isPlaying() || getQuavolixPlayer().isPaused())) {
            // distanceX and distanceY are the movement since the previous scroll event (previous
            // minus current), so each call handles one step.
            float curX = Math.abs(distanceX);
            float curY = Math.abs(distanceY);
            // The brightness or volume side comes from where the gesture started (e1), not where
            // the finger is now.
            float touchX = e1.getX();
            if (curX >= touchSlop || curY >= touchSlop) {
                // Direction is chosen once per gesture, from the first step at least touchSlop
                // long, and ties go to horizontal. Example: with slop 16, a step of |dx| 20 and
                // |dy| 5 locks horizontal.
                if (!verticalScrolling && !horizontalScrolling) {
                    horizontalScrolling = curX >= curY;
                    verticalScrolling = curY > curX;
                }
            }
            // distanceX is negated, so dragging right seeks forward. distanceY is passed
            // unchanged, so dragging up raises brightness or volume.
            if (horizontalScrolling || verticalScrolling)
                handleScroll(touchX, -distanceX, distanceY);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (!isBridgeAttached())
            return;
        // A press toggles the controls only while the player is playing or paused.
        if (getQuavolixPlayer() != null
                && (getQuavolixPlayer().isPlaying() || getQuavolixPlayer()
                .isPaused())) {
            controlsVisible = !controlsVisible;
            setControlsVisible(controlsVisible);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Both seek values start from the seek bar's current progress, so a drag begins at the
        // playing position.
        seekProgress = startProgress = seekBar.getProgress();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setBackVisible(int visible) {
        // backAlwaysVisible overrides every requested visibility.
        if (backAlwaysVisible)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(visible);
    }

    public void setBottomControllerVisible(int visible) {
        bottomController.setVisibility(visible);
    }

    public void setCompleteVisible(int visible) {
        completeLayout.setVisibility(visible);
    }

    public void setControlsVisible(boolean visible) {
        // When showing, the buttons mirror the player state (play when paused, pause when playing,
        // neither otherwise) and the 5 s auto-hide restarts. The thin progress bar gives way to
        // the bottom bar and comes back on hiding.
        if (visible) {
            if (getQuavolixPlayer().isPaused()) {
                setPlayButtonVisible(VISIBLE);
                setPauseButtonVisible(GONE);
            } else if (getQuavolixPlayer().isPlaying()) {
                setPlayButtonVisible(GONE);
                setPauseButtonVisible(VISIBLE);
            } else {
                setPlayButtonVisible(GONE);
                setPauseButtonVisible(GONE);
            }
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 5000);
            playProgressBar.setVisibility(View.GONE);
            bottomController.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            handler.removeCallbacks(hideControlsRunnable);
            setPlayButtonVisible(GONE);
            setPauseButtonVisible(GONE);
            playProgressBar.setVisibility(View.VISIBLE);
            bottomController.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        }
    }

    public void setFullscreenVisible(int visible) {
        fullscreenButton.setVisibility(visible);
    }

    public void setLoadingVisible(int visible) {
        loadingBar.setVisibility(visible);
    }

    public void setLooping(boolean looping) {
        // Reaches the player only through setupPlayer, that is, on the next startPlaybackAt.
        this.looping = looping;
    }

    public void setMarkVideoVisible(int visible) {
        markImage.setVisibility(visible);
    }

    public void setNetAlertVisible(int visible) {
        netAlertLayout.setVisibility(visible);
    }

    public void setOnShareClickListener(ShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setPauseButtonVisible(int visible) {
        pauseButton.setVisibility(visible);
    }

    public void setPlayButtonVisible(int visible) {
        playButton.setVisibility(visible);
    }

    public void setPlaySource(String source) {
        // Reaches the player only in preparePlayer, so a new source is not used when a paused
        // player just resumes.
        playSource = source;
    }

    public void setPlayer(String name) {
        // Changes which player later calls bind; the previously bound player is not unbound here.
        playerName = name;
    }

    public void setProgressBarVisible(int visible) {
        playProgressBar.setVisibility(visible);
    }

    public void setReduceScreenVisible(int visible) {
        reduceScreenButton.setVisibility(visible);
    }

    public void setReplayVisible(int visible) {
        replayText.setVisibility(visible);
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setShareVisible(int visible) {
        shareText.setVisibility(visible);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setTotalTimeHint(String totalTime) {
        totalTimeHint.setText(totalTime);
    }

    public void setTotalTimeHintVisible(int visible) {
        totalTimeHint.setVisibility(visible);
    }

    public void setTtileBarVisible(int visible) {
        titleBar.setVisibility(visible);
    }

    public void setVideoAreaVisible(int visible) {
        playArea.setVisibility(visible);
    }

    public void setVideoPic(String picUrl) {
        ImageLoadOptions options = new ImageLoadOptions();
        // Measured sizes are 0 until the view has gone through measurement.
        options.width = getMeasuredWidth();
        options.height = getMeasuredHeight();
        options.resizeWidth = options.width;
        options.resizeHeight = options.height;
        ImageLoader.getInstance().loadImage(getContext(), coverImage, picUrl, options, null);
    }

    public void setVideoSize(String size) {
        // Keeps the text for the later mobile-data toast and also shows it in the warning overlay.
        this.flowSizeText = size;
        netSizeText.setText("流量 约" + size);
    }

    public void setVideoTime(String totalTime) {
        totalTimeHint.setText(totalTime);
        netTimeText.setText("视频时长 " + totalTime);
    }

    public void showCompleteState() {
        // Completion layout with replay and share text shown. markImage visibility is left as it
        // was.
        setTotalTimeHintVisible(GONE);
        setTtileBarVisible(GONE);
        setBackVisible(GONE);
        setPlayButtonVisible(GONE);
        setPauseButtonVisible(GONE);
        setLoadingVisible(GONE);
        setVideoAreaVisible(GONE);
        setProgressBarVisible(GONE);
        setBottomControllerVisible(GONE);
        setNetAlertVisible(GONE);
        setCompleteVisible(VISIBLE);
        setReplayVisible(VISIBLE);
        setShareVisible(VISIBLE);
    }

    protected void findViews() {
        // Each id must exist in player_view, because later code uses these fields without null
        // checks.
        completeLayout = (RelativeLayout) findViewById(R.id.rl_complete);
        textureView = (QuavolixPlayerTextureView) findViewById(R.id.video);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        playProgressBar = (ProgressBar) findViewById(R.id.pb_video_play_progress);
        replayText = (TextView) findViewById(R.id.tv_replay_hint);
        shareText = (TextView) findViewById(R.id.layout_news_video_share_tv);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playArea = (RelativeLayout) findViewById(R.id.play_area);
        markImage = (QuavolixVideoImageView) findViewById(R.id.mark_video);
        pauseButton = (ImageView) findViewById(R.id.iv_pause);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        totalTimeHint = (TextView) findViewById(R.id.tv_total_time_hint);
        netTimeText = (TextView) findViewById(R.id.tv_net_time_msg);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        netSizeText = (TextView) findViewById(R.id.tv_net_size_msg);
        continuePlayText = (TextView) findViewById(R.id.tv_net_continue_play);
        leftTimeText = (TextView) findViewById(R.id.tv_left_time);
        reduceScreenButton = (LinearLayout) findViewById(R.id.ll_control_bar_reducescreen);
        bottomController = (LinearLayout) findViewById(R.id.linear_bottom);
        fullscreenButton = (LinearLayout) findViewById(R.id.ll_control_bar_fullscreen);
        netAlertLayout = (LinearLayout) findViewById(R.id.ll_net_mengban);
        netHintLayout = (LinearLayout) findViewById(R.id.ll_net_hint_msg);
        coverImage = (LoaderImageView) findViewById(R.id.video_pic);
    }

    public void enterFullscreen() {
        // The parent and index are recorded only while the view is attached. Layout params are
        // kept from the first entry only.
        fullscreen = true;
        if (getParent() != null) {
            parentView = (ViewGroup) getParent();
            parentIndex = parentView.indexOfChild(this);
            if (originalLayoutParams == null)
                originalLayoutParams = getLayoutParams();
        }
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The view leaves its old parent and base_layout before being added to base_layout filling
        // it, so it never has two parents.
        parentView.removeView(this);
        ((ViewGroup) activity.findViewById(R.id.base_layout)).removeView(this);
        ((ViewGroup) activity.findViewById(R.id.base_layout)).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        seekOverlay.setVisibility(View.GONE);
        reduceScreenButton.setVisibility(View.VISIBLE);
        fullscreenButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // Registers this view with the activity; exitFullscreen clears it again.
        activity
                .setInterceptView(this);
    }

    private void setupPlayer() {
        // Runs on each startPlaybackAt, so options, listeners and the bridge are set again every
        // start.
        getQuavolixPlayer().setFetcher(fetchEnabled);
        getQuavolixPlayer().useHardware(useHardware);
        // The controller needs the concrete QuavolixPlayer; the cast throws ClassCastException for
        // any other AbstractQuavolixPlayer subclass.
        controlHelper.setPlayer((QuavolixPlayer) getQuavolixPlayer());
        getQuavolixPlayer().setLooping(looping);
        getQuavolixPlayer().setOnPreparedListener(this);
        getQuavolixPlayer().setOnStartListener(this);
        getQuavolixPlayer().setOnLoadListener(this);
        getQuavolixPlayer().setOnCompleteListener(this);
        getQuavolixPlayer().setOnSeekListener(this);
        getQuavolixPlayer().setOnErrorListener(this);
        getQuavolixPlayer().setOnPauseListener(this);
        getQuavolixPlayer().setOnVideoSizeChangeListener(new IPlayerCallback.OnVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(QuavolixPlayerView playerView, int w, int h, int sw,
                                          int sh) {
                LogUtils.i("videoview", "onSetVideoViewLayout:" + h + "," + w);
                // Only crop mode resizes the texture view to the reported width, height and sample
                // aspect ratio.
                if (scaleType == SCALE_CROP) {
                    textureView.setVideoSampleAspectRatio(sw, sh);
                    textureView.setVideoSize(w, h);
                }
            }
        });
        getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Both surface callbacks act only while this view owns the player: they clear the
                // texture view's surface and set the same bridge again. Otherwise they change
                // nothing.
                if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
                    textureView.setSurface(null);
                    getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
                    LogUtils.i("videotest", "onSurfaceTextureDestroyed");
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;

            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (getQuavolixPlayer().getQuavolixBridge() == viewBridge) {
                    textureView.setSurface(null);
                    getQuavolixPlayer().setQuavolixViewBridge(viewBridge);
                    LogUtils.i("videotest", "onSurfaceTextureAvailable");
                }
            }
        });
    }

    private void preparePlayer() {
        getQuavolixPlayer().setPlaySource(playSource);
        getQuavolixPlayer().prepare();
    }

    /**
     * Loading layout: spinner, video area and thin progress bar shown; title, buttons, bottom bar,
     * overlays and paused frame hidden.
     */
    private void prepareLoadingState() {
        setTotalTimeHintVisible(GONE);
        setTtileBarVisible(GONE);
        setBackVisible(GONE);
        setPlayButtonVisible(GONE);
        setPauseButtonVisible(GONE);
        setLoadingVisible(VISIBLE);
        setVideoAreaVisible(VISIBLE);
        setProgressBarVisible(VISIBLE);
        setBottomControllerVisible(GONE);
        setNetAlertVisible(GONE);
        setCompleteVisible((GONE));
        setMarkVideoVisible(GONE);
    }

    private void adjustByTouchSide(float x, float y) {
        // The left half (x at most half the width) controls brightness, the right half volume.
        if (x <= getWidth() / 2) {
            adjustBrightness(y);
        } else {
            adjustVolume(y);
        }
    }

    private void handleScroll(float x, float deltaX, float deltaY) {
        // Buttons and spinner are hidden so only the overlay shows during a drag.
        setPlayButtonVisible(GONE);
        setPauseButtonVisible(GONE);
        setLoadingVisible(GONE);
        setVideoAreaVisible(VISIBLE);
        if (verticalScrolling) {
            adjustByTouchSide(x, deltaY);
        } else if (horizontalScrolling) {
            adjustSeek(deltaX);
        }
    }

    private boolean isBridgeAttached() {
        // Returns false when another bridge, or none, holds the player, and as a side effect
        // resets this view to idle. Callers then just skip their UI update.
        if (getQuavolixPlayer().getQuavolixBridge() != viewBridge) {
            showIdleState();
            return false;
        }
        return true;
    }

    private boolean is3gPlayAllowed() {
        // Reads 3G_play, default true, from the meetyouplayer_perf cache. The continue tap sets it
        // to false.
        AbstractQuavolixCache preKVCache = CacheManager
                .getInstance()
                .getCache("meetyouplayer_perf");
        return preKVCache.getBoolean("3G_play", true);
    }

    private void adjustBrightness(float y) {
        Activity activity = (Activity) getContext();
        seekOverlay.setVisibility(View.VISIBLE);
        seekText.setVisibility(View.GONE);
        seekIcon.setImageResource(R.drawable.video_btn_brightness);
        // A drag over the full view height spans the whole 0..100 range. The result goes to the
        // window as a fraction, so 55 becomes 0.55.
        brightnessPercent = computeStepValue(brightnessPercent, y,
                getHeight(), 100);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightnessPercent / 100.0f;
        activity.getWindow().setAttributes(lp);
        seekBarProgress.setMax(100);
        seekBarProgress.setProgress(brightnessPercent);
    }

    private void adjustSeek(float x) {
        seekOverlay.setVisibility(View.VISIBLE);
        seekText.setVisibility(View.VISIBLE);
        seekBarProgress.setMax(1000);
        long duration = getQuavolixPlayer().getTotalDuration();
        long currentPos;
        // A drag across the full width moves 1000 steps, the whole video. Example: width 1000 px,
        // 250 px right from 400 gives 650. On a 200000 ms video that shows 130000 ms.
        seekProgress = computeStepValue(seekProgress, x, getWidth(), 1000);
        seekBarProgress.setProgress(seekProgress);
        currentPos = duration * seekProgress / 1000;
        String durationText = VideoTimeUtils.formatTime(duration);
        String currentPosText = VideoTimeUtils.formatTime(currentPos);
        seekText.setText(currentPosText + " / " + durationText);

        // The icon compares with the gesture's starting point, not the previous step.
        if (seekProgress >= startProgress)
            seekIcon.setImageResource(R.drawable.video_btn_forward);
        else
            seekIcon.setImageResource(R.drawable.video_btn_back);
    }

    private void adjustVolume(float y) {
        seekOverlay.setVisibility(View.VISIBLE);
        seekText.setVisibility(View.GONE);
        seekIcon.setImageResource(R.drawable.video_btn_volume);
        volumePercent = computeStepValue(volumePercent, y, getHeight(),
                100);
        // Example: 40 % of max 15 gives (int) 6.0 = 6.
        currentVolume = (int) (volumePercent * maxVolume / 100f);
        seekBarProgress.setMax(100);
        seekBarProgress.setProgress(volumePercent);
        // Flags 0 means the stream changes without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                0);
    }

    private void seekToProgress() {
        long duration = getQuavolixPlayer().getTotalDuration();
        // computeStepValue keeps seekProgress within 0..1000, so currentPos stays within
        // 0..duration. Example: 250 of a 120000 ms video gives 30000.
        long currentPos = duration * seekProgress / 1000;
        if (currentPos > duration) {
            currentPos = duration - 1;
        } else if (currentPos < 0)
            currentPos = 0;
        getQuavolixPlayer().seek(currentPos);
        // 未停止且已准备好时继续播放
        if (!getQuavolixPlayer().isStopped() && getQuavolixPlayer().isPerpared()) {
            getQuavolixPlayer().play();
        }
    }

    public final IQuavolixViewBridge getMPBridge() {
        // Returns whichever bridge holds the player, which may belong to another view.
        return getQuavolixPlayer().getQuavolixBridge();
    }

    protected AbstractQuavolixPlayer getQuavolixPlayer() {
        // Binds by name on every call; subclasses can override this to supply another player.
        return QuavolixPlayerEngine.Instance().bindPlayer(playerName);
    }

    public int computeStepValue(int original, float delta, int size, int factor) {
        // Turns a pixel delta into steps on a 0..factor scale: offset = ceil(|delta| * factor /
        // size), added or subtracted by sign, then clamped. Example: 50 with delta 30, size 600,
        // factor 100 gives ceil(5) = 5, so 55; delta -30 gives 45. Any nonzero delta moves at
        // least one step.
        boolean isPositive = delta >= 0;
        int offset = (int) Math.ceil(Math.abs(delta) * factor / size);
        original += isPositive ? offset : -offset;
        if (original > factor)
            original = factor;
        else if (original < 0)
            original = 0;
        return original;
    }

    public static interface ShareClickListener {

        /**
         * Called from the share text in the completion panel.
         */
        void onShareClick(QuavolixVideoView view);
    }

    /**
     * Receives each player callback whether or not this view owns the player. The listener is
     * called before this view's own UI update, except onError, where it is called after.
     */
    public static interface VideoListener {
        void onSeek(QuavolixVideoView view, long msec);

        void onStart(QuavolixVideoView view);

        void onBuffering(QuavolixVideoView view, int progress);

        void onPause(QuavolixVideoView view);

        void onComplete(QuavolixVideoView view);

        void onError(QuavolixVideoView view, int what);

        void onLoad(QuavolixVideoView view, boolean loading);

        void onPrepared(QuavolixVideoView view);

        void onProgress(QuavolixVideoView view, long current, long total);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in fullscreen leaves fullscreen and consumes the key; every other key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreen) {
            exitFullscreen();
            return true;
        } else
            return false;
    }

    public void setFetchEnabled(boolean enabled) {
        // Applied to the player by setupPlayer on the next start.
        fetchEnabled = enabled;
    }

    public void setUseHardware(boolean useHardware) {
        this.useHardware = useHardware;
    }

    @Override
    public void onStartSeek() {
    }

    @Override
    public void onStopSeek() {
    }

}
