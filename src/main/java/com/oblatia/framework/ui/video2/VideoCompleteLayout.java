/*
 * Shows one of two panels over a BaseVideoView, the end panel or the error panel, and forwards its
 * buttons to the video view and to optional listeners. When a next video exists, showing the end
 * panel posts a delayed task on the main thread that ends the ring animation, tells the video view
 * and fires the play-next listener as if tapped. Tapping next, cancel, replay or retry, showing
 * the error, hiding, or detaching removes that task so it cannot fire over a different state. The
 * layer starts invisible; show makes it visible and hideLayout hides it.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.AroundCircleView;

/**
 * The layer over a BaseVideoView when a video ends (replay, share, and the next video when there
 * is one) or fails to load (the error text with a retry button).
 */
public class VideoCompleteLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * How long the next-video ring runs before the next video starts by itself.
     */
    static final long PLAY_NEXT_DELAY = 3000;

    /**
     * Set by the owner; while null, every call into the video view is skipped.
     */
    private BaseVideoView videoView;
    private View completeView;
    private View errorView;
    private TextView titleTextView;
    private TextView errorTextView;
    private TextView shareTextView;
    private View playNextView;
    /**
     * Whether a next video exists; only read when the end panel is shown.
     */
    private boolean needPlayNext;
    private OnClickListener shareClickListener;
    private OnClickListener playNextListener;
    private OnClickListener cancelClickListener;
    private BaseVideoView.ErrorRetryListener errorRetryListener;
    private ShowErrorListener showErrorListener;
    private ReplayListener replayListener;
    private AroundCircleView.AnimListener animListener;
    /**
     * Main-looper handler, so the auto-play task runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            // The steps of a finished countdown: animation listener first, then the video view,
            // then the play-next listener with the next entry as the clicked view.
            if (animListener != null) {
                animListener.onAnimEnd();
            }
            if (videoView != null) {
                videoView.onCompleteAnimationEnd();
            }
            if (playNextListener != null) {
                playNextListener.onClick(playNextView);
            }
        }
    };

    /**
     * Told the text of the error shown.
     */
    public interface ShowErrorListener {
        void onShowError(int errorStringId);
    }

    /**
     * Told of a replay, byRetry when it follows an error.
     */
    public interface ReplayListener {
        void onReplay(boolean byRetry);
    }

    public VideoCompleteLayout(Context context) {
        this(context, null);
    }

    public VideoCompleteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCompleteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.base_video_complete_layout, this);
        completeView = findViewById(R.id.video_complete_ll);
        errorView = findViewById(R.id.video_error_ll);
        titleTextView = findViewById(R.id.video_complete_title_tv);
        errorTextView = findViewById(R.id.video_error_tv);
        shareTextView = findViewById(R.id.video_complete_share_tv);
        playNextView = findViewById(R.id.video_complete_next_ll);
        findViewById(R.id.video_complete_replay_tv).setOnClickListener(this);
        findViewById(R.id.video_error_retry_tv).setOnClickListener(this);
        findViewById(R.id.video_complete_cancel_tv).setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        playNextView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the layer's size in layout while hidden.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_complete_replay_tv) {
            replay(false);
        } else if (id == R.id.video_error_retry_tv) {
            // Retry tells its listener first and then replays with byRetry true, so the replay
            // listener can tell it from a plain replay.
            if (errorRetryListener != null) {
                errorRetryListener.onRetry();
            }
            replay(true);
        } else if (id == R.id.video_complete_share_tv) {
            // Share informs the video view before the outside listener.
            if (videoView != null) {
                videoView.onVideoCompletedShareEvent();
            }
            if (shareClickListener != null) {
                shareClickListener.onClick(v);
            }
        } else if (id == R.id.video_complete_next_ll) {
            // Tapping next cancels the pending auto-play so the next video starts once, not again
            // after the delay.
            handler.removeCallbacks(playNextRunnable);
            if (playNextListener != null) {
                playNextListener.onClick(v);
            }
        } else if (id == R.id.video_complete_cancel_tv) {
            // Cancel drops the pending auto-play and hides the next entry, leaving replay and
            // share.
            handler.removeCallbacks(playNextRunnable);
            playNextView.setVisibility(GONE);
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
        }
    }

    private void replay(boolean byRetry) {
        // Hiding first also cancels any pending auto-play before the video restarts.
        hideLayout();
        if (replayListener != null) {
            replayListener.onReplay(byRetry);
        }
        if (videoView != null) {
            videoView.replay();
        }
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public void setVideoTitle(String title) {
        titleTextView.setText(title);
    }

    public void setNeedPlayNext(boolean needPlayNext) {
        this.needPlayNext = needPlayNext;
    }

    /**
     * The end layer; with a next video, its ring runs and the next video follows unless onlyReplay.
     */
    public void showPlayNext(boolean onlyReplay) {
        show();
        completeView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        // E.g. needPlayNext true with onlyReplay false shows the next entry and posts the task;
        // either flag the other way hides it and posts nothing.
        boolean next = needPlayNext && !onlyReplay;
        playNextView.setVisibility(next ? VISIBLE : GONE);
        // Removing before posting keeps at most one pending task when the end panel is shown
        // twice.
        handler.removeCallbacks(playNextRunnable);
        if (next) {
            handler.postDelayed(playNextRunnable, PLAY_NEXT_DELAY);
        }
    }

    public void showComplete() {
        showPlayNext(false);
    }

    public void showError(int errorStringId) {
        show();
        // An error replaces the end panel, so any pending auto-play is dropped.
        handler.removeCallbacks(playNextRunnable);
        completeView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        // errorStringId is a string resource id, passed to the listener unchanged.
        errorTextView.setText(errorStringId);
        if (showErrorListener != null) {
            showErrorListener.onShowError(errorStringId);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hideLayout() {
        handler.removeCallbacks(playNextRunnable);
        setVisibility(INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setShareTvVisible(int visibility) {
        shareTextView.setVisibility(visibility);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        this.shareClickListener = listener;
    }

    public void setOnPlayNextListener(OnClickListener listener) {
        this.playNextListener = listener;
    }

    public void setOnCancelClickListener(OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    public void setOnClickErrorRetryBtnListener(BaseVideoView.ErrorRetryListener listener) {
        this.errorRetryListener = listener;
    }

    public void setShowErrorListener(ShowErrorListener listener) {
        this.showErrorListener = listener;
    }

    public void setReplayListener(ReplayListener listener) {
        this.replayListener = listener;
    }

    public void setAnimListener(AroundCircleView.AnimListener listener) {
        this.animListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached layer must not start the next video later.
        handler.removeCallbacks(playNextRunnable);
    }
}
