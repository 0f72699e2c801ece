/*
 * Overlays the player with a retry prompt when playback reports an error state, after first
 * retrying on its own while a network is available. The controller handed in through g is stored
 * and used by retryPlay and by the state callback a. That callback shows or hides this view, calls
 * r or p on the controller depending on the state number, and forwards every state and progress
 * report to the OnVideoStateListener together with the AliVideoView given to setIjkVideoView.
 * retryCount is shared state: handlePlayError spends it and state 3 refills it. retryPlay uses the
 * controller without a null check, so g has to run before any error state or retry click arrives.
 */
package com.oblatia.ecobase.widget.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.NetworkUtils;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.sdk.core.Logger;

/**
 * 描述 视频播放状态view
 */
public class PlayStateView extends LinearLayout implements com.dueeeke.videoplayer.controller.c_2, View.OnClickListener {
    /**
     * Automatic retries allowed per run of errors; with 2, the first two error states that find a
     * network each call retryPlay, and the third shows the retry layout instead.
     */
    private static final int DEFAULT_RETRY_COUNT = 2;
    /**
     * 重试layout
     */
    private LinearLayout retryLayout;
    /**
     * 重试文本
     */
    private TextView retryButton;
    /**
     * 错误提示文字
     */
    private TextView errorPromptText;
    /**
     * 视频播放器状态监听回调
     */
    private OnVideoStateListener onVideoStateListener;

    /**
     * Set only when setIjkVideoView receives an AliVideoView; while null, retryPlay passes true to
     * the controller.
     */
    private AliVideoView ijkVideoView;

    /**
     * Decides whether error states leave this view visible; false by default, so errors stay
     * hidden until setNeedPlayState(true).
     */
    private boolean needPlayState;

    private int retryCount = DEFAULT_RETRY_COUNT;

    /**
     * Touch-down position, kept so dispatchTouchEvent can measure how far a move has travelled.
     */
    private float downX;
    private float downY;

    /**
     * Null until g binds it; a and retryPlay read it.
     */
    private com.dueeeke.videoplayer.controller.a playerController;

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because initListeners uses retryButton, which is found there.
        initViews();
        initListeners();
    }

    private void initListeners() {
        setClickable(true);
        retryButton.setOnClickListener(this);

    }

    private void initViews() {
        // Starts hidden; only a state callback, retryPlay or setNeedPlayState changes this
        // afterwards.
        ViewUtils.setVisible(this, false);
        // Attaches the inflated layout to this view, so the findViewById calls below find its
        // children.
        ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.layout_player_state, this, true);
        retryLayout = findViewById(R.id.video_linear_retry);
        errorPromptText = findViewById(R.id.video_error_prompt_tv);
        retryButton = findViewById(R.id.video_error_retry);
    }

    /**
     * Spends one automatic retry when retries remain and a network is available; otherwise shows
     * the retry layout with a message for either a load failure or a missing network. Example:
     * with retryCount 0 and a network the load-failure text appears, and with no network the
     * network text appears even if retries remain.
     */
    private void handlePlayError() {

        boolean hasNetwork = NetworkUtils.isNetworkAvailable();
        if (retryCount > 0 && hasNetwork) {
            retryCount--;
            retryPlay();
        } else {
            ViewUtils.setVisible(retryLayout, true);
            if (errorPromptText != null) {
                errorPromptText.setText(hasNetwork ? "视频加载失败，请点击重新加载" : "网络不见了，请点击重新加载");
            }
        }
    }

    /**
     * 重新播放
     */
    private void retryPlay() {
        // Does nothing while offline, so a retry click then leaves the prompt on screen.
        if (NetworkUtils.isNetworkAvailable()) {
            ViewUtils.setVisible(this, false);
            boolean isRtmp;
            if (null != ijkVideoView) {
                isRtmp = ijkVideoView.isRtmpUrl();
            } else {
                // Without an AliVideoView the flag falls back to true.
                isRtmp = true;
            }
            playerController.j(isRtmp);
        }
    }

    /**
     * 接收播放器弹层消息:播放器发生变化时的状态
     */
    @Override
    public void a(int playState) {
        Logger.log(PlayStateView.class.getSimpleName(), "onPlayStateChanged:onError  playState = " + playState);
        // First pass sets visibility: -1 and 8 run the error path, 0, 1 and 3 hide the view, and
        // other states leave visibility as it is.
        switch (playState) {
            case -1:
            case 8:
                handlePlayError();
                // Runs after handlePlayError, so this line, not the hide inside retryPlay, decides
                // the final visibility.
                ViewUtils.setVisible(this, needPlayState);//错误/重连在 list时不展示
                break;
            case 0:
            case 1:
            case 3:
                ViewUtils.setVisible(this, false);
                break;
            default:
                break;
        }

        // Second pass calls r on the controller for -1, 0, 4, 5 and 8, and p for 3, 6 and 7, each
        // only when a controller is bound.
        switch (playState) {
            case -1://错误
                if (playerController != null) {
                    playerController.r();
                }
                break;
            case 0:
            case 4:
            case 5:
            case 8:
                if (playerController != null) {
                    playerController.r();
                }
                break;
            case 6:
            case 7:
                if (playerController != null) {
                    playerController.p();
                }
                break;
            case 3:
                if (playerController != null) {
                    playerController.p();
                }
                // 由于播放重试，所以要把次数还原回去
                retryCount = DEFAULT_RETRY_COUNT;
                break;
            default:
                break;
        }

        // The listener receives every state, including those neither switch handles, along with
        // the AliVideoView, which may be null.
        if (getOnVideoStateListener() != null) {
            getOnVideoStateListener().onPlayStateChanged(getIjkVideoView(), playState);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down the parent is asked not to intercept, so taps reach this view. Once a move
        // passes the touch slop on either axis, interception is allowed again so a scrolling
        // parent can take the gesture. With a slop of 8 px, a 5 px move keeps the block and a 9 px
        // move lifts it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dx > scaledTouchSlop || dy > scaledTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event still goes through normal dispatch; this method only toggles the parent's
        // intercept flag.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 播放进度回调
     */
    @Override
    public void e(int currentPosition, int duration) {
        if (getOnVideoStateListener() != null) {
            getOnVideoStateListener().onProgressChanged(getIjkVideoView(), currentPosition, duration);
        }
    }

    /**
     * d, b and j are left empty, so these callbacks change nothing here.
     */
    @Override
    public void d(boolean isShowing, Animation anim) {

    }

    @Override
    public void b(int orientation) {

    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public void j(boolean wifiConnected) {

    }

    @Override
    public void onClick(View v) {
        // A manual retry does not touch retryCount; only state 3 refills it.
        if (v.getId() == R.id.video_error_retry) {//重新加载
            retryPlay();
        }
    }

    /**
     * 重要:此方法用于将控制器与播放器绑定
     */
    @Override
    public void g(@NonNull com.dueeeke.videoplayer.controller.a playerController) {
        this.playerController = playerController;
    }

    public AliVideoView getIjkVideoView() {
        return ijkVideoView;
    }

    public void setIjkVideoView(VideoView ijkVideoView) {
        // Any other VideoView is ignored and the previous value is kept.
        if (ijkVideoView instanceof AliVideoView) {
            this.ijkVideoView = (AliVideoView) ijkVideoView;
        }
    }

    public void setNeedPlayState(boolean needPlayState) {
        this.needPlayState = needPlayState;
        // Turning it off hides the view at once; turning it on shows nothing until the next error
        // state.
        if (!needPlayState) {
            ViewUtils.setVisible(this, false);
        }
    }

    public OnVideoStateListener getOnVideoStateListener() {
        return onVideoStateListener;
    }

    /**
     * 设置播放状态回调
     */
    public void setOnVideoStateListener(OnVideoStateListener onVideoStateChangeListener) {
        this.onVideoStateListener = onVideoStateChangeListener;
    }
}
