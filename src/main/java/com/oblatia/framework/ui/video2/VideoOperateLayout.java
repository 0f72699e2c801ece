/*
 * Shows the controls over a video and keeps them in step with the video view set through
 * setVideoView; most actions do nothing while that view is null. Taps, player callbacks and
 * setters all go through showControls, hideControls and scheduleHide. These share controlsShown
 * and one auto-hide runnable on the main looper, and are gated by showOperateLayout and
 * hideAllView. Full screen records the video view's parent, index and layout params, so that
 * normal screen can put it back there. The owner must call onViewAttached to receive ScreenEvent
 * posts from other players; the registration ends on detach unless a screen switch is under way.
 */
package com.oblatia.framework.ui.video2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.video.VideoTimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The controls over a BaseVideoView: the centre play button, a top bar (back, title) and a bottom
 * bar (play, times, seek bar, full screen), which a tap on the video shows and which hide again
 * three seconds later while playing. Full screen moves the video view into the activity's content
 * view (landscape when allowed) and back.
 */
public class VideoOperateLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Auto-hide delay in milliseconds, counted from the last showControls, setKeepControls(false),
     * onStopSeek or onLoadingFinished.
     */
    static final long HIDE_DELAY = 3000;

    private BaseVideoView videoView;
    private View topBar;
    private View bottomBar;
    private ImageView playImageView;
    private ImageView bottomPlayImageView;
    private ImageView fullScreenImageView;
    private TextView titleTextView;
    private TextView currentTimeTextView;
    private TextView totalTimeTextView;
    private TextView initTotalTimeTextView;
    private SeekBar seekBar;
    private ImageView muteImageView;
    private boolean fullScreen;
    /**
     * True only between removing the video view from one parent and adding it to the next;
     * onDetachedFromWindow reads it to keep the EventBus registration during the move.
     */
    private boolean fullScreenSwitching;
    /**
     * Both orientation flags default to true; when false, the screen switch leaves the requested
     * orientation alone.
     */
    private boolean allowLandscapeWhenFullScreen = true;
    private boolean allowPortraitWhenNormalScreen = true;
    /**
     * Whether the bars count as shown; a tap on the layout toggles on it, and onVideoSreenEvent
     * and onLoadingFinished act only when it is true.
     */
    private boolean controlsShown;
    private boolean keepControls;
    /**
     * When set, the bars are hidden and the centre play button is the only control; the value
     * stays until the other show method is called.
     */
    private boolean simpleControls;
    private boolean hideAllView;
    /**
     * canShow needs this true and hideAllView false.
     */
    private boolean showOperateLayout = true;
    private boolean showTitleNotFull;
    /**
     * While true, the video view's bottom progress bar takes the bars' place whenever the controls
     * hide during playback.
     */
    private boolean showBottomProgress;
    private boolean usedMuteIv;
    private ScreenModeListener screenModeListener;
    private OnOperateLayoutShownListener shownListener;
    /**
     * Filled by switchToFullScreen and read by switchToNormalScreen; normalParent stays null if
     * the video view had no parent.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;
    /**
     * Posting on the main looper runs hideRunnable on the UI thread, whichever thread schedules
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    public interface ScreenModeListener {
        void onFullScreen();

        void onNormalScreen();
    }

    public interface OnScreenChangeListener extends ScreenModeListener {
    }

    public interface OnOperateLayoutShownListener {
        void onOperateLayoutShown(boolean shown);
    }

    public VideoOperateLayout(Context context) {
        this(context, null);
    }

    public VideoOperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Taps on the layout itself come to onClick as v == this, which toggles the controls;
     * resetOperateView leaves the layout in its not-yet-played state.
     */
    public VideoOperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.base_video_operate_layout, this);
        topBar = findViewById(R.id.video_operate_top_ll);
        bottomBar = findViewById(R.id.video_operate_bottom_ll);
        playImageView = findViewById(R.id.video_operate_play_iv);
        bottomPlayImageView = findViewById(R.id.video_operate_bottom_play_iv);
        fullScreenImageView = findViewById(R.id.video_operate_fullscreen_iv);
        titleTextView = findViewById(R.id.video_operate_title_tv);
        currentTimeTextView = findViewById(R.id.video_operate_current_time_tv);
        totalTimeTextView = findViewById(R.id.video_operate_total_time_tv);
        initTotalTimeTextView = findViewById(R.id.video_operate_init_total_time_tv);
        seekBar = findViewById(R.id.video_operate_seekbar);
        setOnClickListener(this);
        playImageView.setOnClickListener(this);
        bottomPlayImageView.setOnClickListener(this);
        fullScreenImageView.setOnClickListener(this);
        // The back button only leaves full screen; outside full screen a tap on it does nothing.
        findViewById(R.id.video_operate_back_iv).setOnClickListener(this);
        resetOperateView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_operate_play_iv || id == R.id.video_operate_bottom_play_iv) {
            togglePlay();
        } else if (id == R.id.video_operate_fullscreen_iv) {
            if (fullScreen) {
                switchToNormalScreen();
            } else {
                switchToFullScreen();
            }
        } else if (id == R.id.video_operate_back_iv) {
            if (fullScreen) {
                switchToNormalScreen();
            }
        } else if (v == this) {
            if (controlsShown) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    /**
     * Pauses a playing video, starts a completed one again, else plays from where it stood.
     */
    private void togglePlay() {
        if (videoView == null) {
            return;
        }
        // A playing video is paused, a completed one replayed, anything else resumed; each branch
        // tells the video view through its own event call.
        if (videoView.isPlaying()) {
            videoView.pausePlay();
            videoView.onPauseEvent();
        } else if (videoView.isCompleted()) {
            videoView.replay();
        } else {
            videoView.resumePlay();
            videoView.onPlayEvent();
        }
        // The icons are refreshed afterwards from isPlaying, so they show the state the video view
        // reports after the call.
        updatePlayButtons();
    }

    private void updatePlayButtons() {
        // The pause icon appears only while playing; a null video view gets the play icon.
        boolean playing = videoView != null && videoView.isPlaying();
        int res = playing ? R.drawable.video_operate_pause : R.drawable.video_operate_play;
        bottomPlayImageView.setImageResource(res);
        playImageView.setImageResource(res);
    }

    private boolean canShow() {
        return showOperateLayout && !hideAllView;
    }

    private void showControls() {
        if (!canShow()) {
            return;
        }
        controlsShown = true;
        bottomBar.setVisibility(simpleControls ? GONE : VISIBLE);
        // The top bar needs full controls and either full screen or showTitleNotFull: in normal
        // screen with showTitleNotFull false, only the bottom bar and the play button appear.
        topBar.setVisibility(!simpleControls && (fullScreen || showTitleNotFull) ? VISIBLE : GONE);
        playImageView.setVisibility(VISIBLE);
        updatePlayButtons();
        if (muteImageView != null && usedMuteIv) {
            muteImageView.setVisibility(VISIBLE);
        }
        if (videoView != null && showBottomProgress) {
            // INVISIBLE rather than GONE, so the bottom progress bar keeps its space while the
            // bars cover it.
            videoView.getVideoBottomProgressBar().setVisibility(INVISIBLE);
        }
        if (shownListener != null) {
            shownListener.onOperateLayoutShown(true);
        }
        // Each show restarts the auto-hide timer.
        scheduleHide();
    }

    private void hideControls() {
        // The pending hide is cancelled first, so a tap-to-hide is not followed by a second hide
        // later.
        handler.removeCallbacks(hideRunnable);
        controlsShown = false;
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        if (videoView != null && videoView.isPlaying()) {
            // The centre button goes only while playing; a paused or unstarted video keeps its
            // play button visible.
            playImageView.setVisibility(INVISIBLE);
            // The thin bar appears only when showBottomProgress is on and the video view is not
            // hiding its seek bar and times.
            if (showBottomProgress && !videoView.isHideSeekBarAndTime()) {
                videoView.getVideoBottomProgressBar().setVisibility(VISIBLE);
            }
        }
        if (shownListener != null) {
            shownListener.onOperateLayoutShown(false);
        }
    }

    private void scheduleHide() {
        // Any earlier post is dropped first, so calls never stack: a show at 0 s and another at 2
        // s hide the bars at 5 s. Nothing is posted while paused, while keepControls is set, or
        // without a video view.
        handler.removeCallbacks(hideRunnable);
        if (!keepControls && videoView != null && videoView.isPlaying()) {
            handler.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * The icon is not changed here; updateMuteState sets it from the video view's mute state.
     */
    public void setMuteIv(ImageView muteImageView) {
        this.muteImageView = muteImageView;
        if (muteImageView != null) {
            muteImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView != null) {
                        videoView.toggleMute();
                    }
                }
            });
        }
    }

    public void setIsUsedMuteIv(boolean used) {
        // usedMuteIv also lets showControls bring the mute button back each time.
        this.usedMuteIv = used;
        setMuteIvVisibile(used);
    }

    public void setMuteIvVisibile(boolean visible) {
        if (muteImageView != null) {
            muteImageView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void updateMuteState() {
        if (muteImageView != null && videoView != null) {
            muteImageView.setImageResource(videoView.isMute() ? R.drawable.video_voice_mute : R.drawable.video_voice_on);
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ImageView getPlayImv() {
        return playImageView;
    }

    public void setVideoTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * The duration shown before the video first plays, e.g. "03:20".
     */
    public void setVideoTime(String videoTime) {
        initTotalTimeTextView.setText(videoTime);
        // Hidden when the text is empty or when hideAllView is set.
        initTotalTimeTextView.setVisibility(TextUtils.isEmpty(videoTime) || hideAllView ? GONE : VISIBLE);
    }

    public void setInitTotalTimeTvVisible(int visibility) {
        initTotalTimeTextView.setVisibility(visibility);
    }

    public void setBottomPlayButtonVisibility(int visibility) {
        bottomPlayImageView.setVisibility(visibility);
    }

    public void setFullScreenVisible(int visibility) {
        fullScreenImageView.setVisibility(visibility);
    }

    public void setShowTitleNotFull(boolean show) {
        this.showTitleNotFull = show;
    }

    public void setShowBottomProgress(boolean showBottomProgress) {
        this.showBottomProgress = showBottomProgress;
    }

    public void setShowOperateLayout(boolean show) {
        this.showOperateLayout = show;
        // Turning this off hides the bars and removes the centre button; turning it back on shows
        // nothing by itself, only later calls do.
        if (!show) {
            hideControls();
            playImageView.setVisibility(GONE);
        }
    }

    public void setHideAllView(boolean hide) {
        this.hideAllView = hide;
        // Like setShowOperateLayout(false), and the pre-play duration label goes as well.
        if (hide) {
            hideControls();
            playImageView.setVisibility(GONE);
            initTotalTimeTextView.setVisibility(GONE);
        }
    }

    /**
     * The video view keeps this setting (getScrollExitFullScreen); these controls need nothing of it.
     */
    public void setScrollExitFullScreen(boolean scrollExitFullScreen) {
    }

    /**
     * Takes a ScreenModeListener, so an OnScreenChangeListener fits too; only the last one set is
     * called.
     */
    public void setOnScreenChangeListener(ScreenModeListener listener) {
        this.screenModeListener = listener;
    }

    public void setOnOperateLayoutShownListener(OnOperateLayoutShownListener listener) {
        this.shownListener = listener;
    }

    public void setAllowLandscapeWhenFullScreen(boolean allow) {
        this.allowLandscapeWhenFullScreen = allow;
    }

    public boolean isAllowLandscapeWhenFullScreen() {
        return allowLandscapeWhenFullScreen;
    }

    public void setAllowPortraitWhenNormalScreen(boolean allow) {
        this.allowPortraitWhenNormalScreen = allow;
    }

    /**
     * The full controls: both bars with the play button.
     */
    public void showFullControls() {
        // simpleControls is also read by showPausedState, so the choice carries over to pauses.
        simpleControls = false;
        showControls();
    }

    /**
     * Only the centre play button.
     */
    public void showSimpleControls() {
        simpleControls = true;
        showControls();
    }

    /**
     * True keeps the controls up until the next tap.
     */
    public void setKeepControls(boolean keep) {
        this.keepControls = keep;
        // Keeping cancels any pending hide; letting go restarts the timer, which is armed only
        // while playing.
        if (keep) {
            handler.removeCallbacks(hideRunnable);
        } else {
            scheduleHide();
        }
    }

    /**
     * These controls have no edit mode (one for trimming a video before it is posted).
     */
    public boolean isEditMode() {
        return false;
    }

    /**
     * These controls have no preview mode (one for a video picked but not yet posted).
     */
    public boolean isPreviewMode() {
        return false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * True while the video view moves between its place and the activity's content view, when its
     * detach must not release the player.
     */
    public boolean isFullScreenSwitching() {
        return fullScreenSwitching;
    }

    private Activity getActivity() {
        Context context = getContext();
        // Null when the view's context is not itself an Activity, such as a wrapping context;
        // switchToFullScreen then does nothing.
        return context instanceof Activity ? (Activity) context : null;
    }

    public void switchToFullScreen() {
        Activity activity = getActivity();
        // Nothing happens if already in full screen, with no video view, or with no activity.
        if (fullScreen || videoView == null || activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        fullScreenSwitching = true;
        normalParent = (ViewGroup) videoView.getParent();
        // The old slot is recorded before removal, because indexOfChild would no longer find the
        // view afterwards.
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(videoView);
            normalLayoutParams = videoView.getLayoutParams();
            normalParent.removeView(videoView);
        }
        // Added last to the content view with MATCH_PARENT, the video view fills it and is drawn
        // above the page.
        content.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenSwitching = false;
        fullScreen = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (allowLandscapeWhenFullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        fullScreenImageView.setImageResource(R.drawable.video_operate_exit_fullscreen);
        videoView.onFullScreenEvent();
        if (screenModeListener != null) {
            screenModeListener.onFullScreen();
        }
        // Other registered layouts hide their controls on this event; this layout ignores its own
        // because fullScreen is already true.
        EventBus.getDefault().post(new ScreenEvent(true));
        // The controls appear after the switch, so the top bar with back is now allowed.
        showControls();
    }

    public void switchToNormalScreen() {
        Activity activity = getActivity();
        // An activity is not required to go back; only the window flag and orientation steps need
        // it.
        if (!fullScreen || videoView == null) {
            return;
        }
        fullScreenSwitching = true;
        // The video view is taken from whichever parent holds it now, normally the content view.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeView(videoView);
        }
        if (normalParent != null) {
            // The index is clamped in case the old parent lost children meanwhile. With the video
            // view at index 2 of A, B, V, and B removed since, the parent has 1 child, so the view
            // is added at min(2, 1) = 1, its end, where index 2 would throw.
            normalParent.addView(videoView, Math.min(normalIndex, normalParent.getChildCount()), normalLayoutParams);
        }
        fullScreenSwitching = false;
        fullScreen = false;
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (allowPortraitWhenNormalScreen) {
                // With portrait not allowed, the orientation stays as full screen left it.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        fullScreenImageView.setImageResource(R.drawable.video_operate_fullscreen);
        videoView.onNormalScreenEvent();
        if (screenModeListener != null) {
            screenModeListener.onNormalScreen();
        }
        EventBus.getDefault().post(new ScreenEvent(false));
        showControls();
    }

    /**
     * Another video went full screen: these controls step back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoSreenEvent(ScreenEvent event) {
        // Another player's full-screen event hides these controls only when this layout is in
        // normal screen with its controls up.
        if (event.isFullScreen() && !fullScreen && controlsShown) {
            hideControls();
        }
    }

    /**
     * Registering twice is avoided because the owner may call this on every attach.
     */
    public void onViewAttached() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending hide is dropped, so it cannot run on a detached layout.
        handler.removeCallbacks(hideRunnable);
        // The subscription survives a detach caused by a full-screen move.
        if (!fullScreenSwitching && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Back to the state before playing: the play button, zero times and no bars.
     */
    public void resetOperateView() {
        handler.removeCallbacks(hideRunnable);
        controlsShown = false;
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        playImageView.setImageResource(R.drawable.video_operate_play);
        bottomPlayImageView.setImageResource(R.drawable.video_operate_play);
        // The centre button returns only if canShow allows it.
        playImageView.setVisibility(canShow() ? VISIBLE : GONE);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeTextView.setText(VideoTimeUtils.formatTime(0));
        totalTimeTextView.setText(VideoTimeUtils.formatTime(0));
        // The label returns only if setVideoTime left text in it.
        if (!TextUtils.isEmpty(initTotalTimeTextView.getText()) && !hideAllView) {
            initTotalTimeTextView.setVisibility(VISIBLE);
        }
    }

    public void reset() {
        resetOperateView();
    }

    public void onPrepared() {
        if (videoView != null) {
            // The total time is taken from the player once it is prepared; later onProgress calls
            // overwrite it with the duration they pass.
            totalTimeTextView.setText(VideoTimeUtils.formatTime(videoView.getQuavolixPlayer().getTotalDuration()));
        }
    }

    public void onProgress(long position, long duration) {
        currentTimeTextView.setText(VideoTimeUtils.formatTime(position));
        totalTimeTextView.setText(VideoTimeUtils.formatTime(duration));
    }

    public void onSeek(long position) {
        currentTimeTextView.setText(VideoTimeUtils.formatTime(position));
    }

    /**
     * While loading, the bars are not auto-hidden; false does nothing here, and onLoadingFinished
     * restarts the timer.
     */
    public void updateLoadingState(boolean loading) {
        if (loading) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void onLoadingFinished() {
        updatePlayButtons();
        if (controlsShown) {
            // The timer restarts only if the bars are up, so finishing a load never brings them up
            // by itself.
            scheduleHide();
        }
    }

    public void onStartSeek() {
        // Dragging the seek bar holds the bars up; onStopSeek restarts the 3-second timer.
        handler.removeCallbacks(hideRunnable);
    }

    public void onStopSeek() {
        scheduleHide();
    }

    public void onPausePlay() {
        showPausedState();
    }

    public void onPausedExternally() {
        showPausedState();
    }

    /**
     * The play button and the bars stay up while paused.
     */
    public void showPausedState() {
        // No new hide is scheduled, so the bars stay up; the top bar is left as it was, and the
        // shown listener is not called.
        handler.removeCallbacks(hideRunnable);
        playImageView.setImageResource(R.drawable.video_operate_play);
        bottomPlayImageView.setImageResource(R.drawable.video_operate_play);
        if (canShow()) {
            playImageView.setVisibility(VISIBLE);
            controlsShown = true;
            bottomBar.setVisibility(simpleControls ? GONE : VISIBLE);
        }
    }

    /**
     * At the end in full screen only the top bar stays, to leave full screen.
     */
    public void onCompleteInFullScreen() {
        // The top bar is shown here whatever canShow says, and controlsShown is left as it was.
        handler.removeCallbacks(hideRunnable);
        bottomBar.setVisibility(GONE);
        playImageView.setVisibility(GONE);
        topBar.setVisibility(VISIBLE);
    }

}
