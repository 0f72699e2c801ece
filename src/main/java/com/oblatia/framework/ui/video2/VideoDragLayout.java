/*
 * Turns one-finger drags on a full-screen video into seeking, brightness or volume changes and
 * passes plain taps to the controls. A GestureDetector decides on each drag's first scroll whether
 * it is sideways or up-down and records the start level; later scrolls measure from the down
 * point, so brightness and volume are recomputed from their start values rather than accumulating.
 * The touch handler claims a gesture only when the down is accepted and finishes it on up or
 * cancel, hiding the hint and applying a pending seek.
 */
package com.oblatia.framework.ui.video2;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.video.VideoTimeUtils;

/**
 * The gesture layer of a full-screen BaseVideoView: a sideways drag seeks (showing the target
 * time), an up-down drag changes the brightness on the left half and the volume on the right.
 * A tap goes on to the controls below.
 */
public class VideoDragLayout extends FrameLayout {
    /**
     * A drag across the whole width moves this far.
     */
    static final long FULL_WIDTH_SEEK = 120000;

    private BaseVideoView videoView;
    private TextView hintTextView;
    private final GestureDetector gestureDetector;
    /**
     * 0 until the first scroll, then 1 for seeking and 2 for brightness or volume; reset on each
     * down and at the end of a gesture.
     */
    private int mode;
    private boolean tracking;
    /**
     * -1 means no seek position was computed, so a release without a sideways scroll does not
     * seek.
     */
    private long seekTarget = -1;
    private float startBrightness;
    private int startVolume;

    public VideoDragLayout(Context context) {
        this(context, null);
    }

    public VideoDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintTextView = new TextView(context);
        hintTextView.setTextColor(0xFFFFFFFF);
        hintTextView.setVisibility(GONE);
        addView(hintTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mode = 0;
                seekTarget = -1;
                // Returning false declines the whole gesture unless the video is full screen and
                // playing or paused.
                return canDrag();
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                if (down == null) {
                    return false;
                }
                float dx = e.getX() - down.getX();
                float dy = e.getY() - down.getY();
                if (mode == 0) {
                    // Direction is fixed by the first scroll: wider than tall seeks, otherwise it
                    // changes a level.
                    startDrag(down, Math.abs(dx) > Math.abs(dy));
                }
                if (mode == 1) {
                    dragSeek(dx);
                } else {
                    // The half is judged at the down point: left is brightness. Dragging up by a
                    // quarter of the height gives a share of 0.25.
                    dragLevel(down.getX() < getWidth() / 2f, -dy / Math.max(1, getHeight()));
                }
                return true;
            }
        });
    }

    private boolean canDrag() {
        return videoView != null && videoView.isFullScreen() && (videoView.isPlaying() || videoView.isPaused());
    }

    private void startDrag(MotionEvent down, boolean horizontal) {
        mode = horizontal ? 1 : 2;
        if (horizontal) {
            videoView.onStartSeek();
        } else if (down.getX() < getWidth() / 2f) {
            Activity activity = (Activity) getContext();
            startBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A negative window brightness means the system default, so the drag starts from the
            // middle.
            if (startBrightness < 0) {
                startBrightness = 0.5f;
            }
            videoView.onModifyBrightEvent();
        } else {
            startVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            videoView.onModifyVolumeEvent();
        }
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void dragSeek(float dx) {
        long duration = videoView.getQuavolixPlayer().getTotalDuration();
        long current = videoView.getQuavolixPlayer().getCurrentPos();
        // E.g. width 1920, dx 480, current 10 000 ms: 480 / 1920 × 120 000 = 30 000, so the target
        // is 40 000, clamped to 0..duration.
        seekTarget = Math.max(0, Math.min(duration, current + (long) (dx / Math.max(1, getWidth()) * FULL_WIDTH_SEEK)));
        showHint(VideoTimeUtils.formatTime(seekTarget) + "/" + VideoTimeUtils.formatTime(duration));
    }

    /**
     * share is the part of the height dragged, upwards positive.
     */
    private void dragLevel(boolean brightness, float share) {
        if (brightness) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Clamped to 0.01..1; e.g. start 0.5 plus share 0.25 sets 0.75 and shows 75%.
            attributes.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + share));
            activity.getWindow().setAttributes(attributes);
            showHint((int) (attributes.screenBrightness * 100) + "%");
        } else {
            AudioManager audioManager = getAudioManager();
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // E.g. max 15, start 6, share 0.2: 6 + round(3.0) = 9, shown as 9 * 100 / 15 = 60%.
            int volume = Math.max(0, Math.min(max, startVolume + Math.round(share * max)));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showHint(volume * 100 / Math.max(1, max) + "%");
        }
    }

    private void showHint(String text) {
        hintTextView.setText(text);
        hintTextView.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a down the detector accepts starts tracking; otherwise the rest of the gesture
            // is ignored here.
            tracking = gestureDetector.onTouchEvent(event);
            return tracking;
        }
        if (!tracking) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
            hintTextView.setVisibility(GONE);
            // A seek drag applies its last target once on release, then ends the seek.
            if (mode == 1) {
                if (seekTarget >= 0) {
                    videoView.seekTo(seekTarget);
                }
                videoView.onStopSeek();
            } else if (mode == 0 && action == MotionEvent.ACTION_UP) {
                // A tap, which the controls below take.
                videoView.getOperateLayout().performClick();
            }
            mode = 0;
        }
        return true;
    }

    public void setVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
    }
}
