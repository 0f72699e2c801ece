/*
 * Control bar for an audio view. It inflates a layout with a play/pause image, labels for the
 * current and total time and a seek bar, and toggles playback on the bound SeekAudioView when the
 * button is tapped. The owning view calls it to update times, swap the button icon and reset.
 * setVideoView must run before any tap or reset, because both use the bound view. The seek bar
 * starts disabled, and reset disables it again.
 */
package com.oblatia.framework.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.video.VideoTimeFormatter;

public class AudioOperateLayout extends RelativeLayout {

    private static final String TAG = AudioOperateLayout.class.getSimpleName();
    private ImageView playButton;
    private TextView curTimeView, totalTimeView;
    private SeekBar seekBar;
    private SeekAudioView videoView;

    /**
     * Taps on any view other than playButton are ignored; a playing view is paused, otherwise
     * play() is called on it.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == playButton) {
                if (videoView.isPlayerPlaying()) {//主动暂停
                    videoView.pausePlayer();
                } else {
                    videoView.play();
                }
            }
        }
    };

    public AudioOperateLayout(Context context) {
        this(context, null);
    }

    public AudioOperateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioOperateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.base_audio_operate_layout, this);
        playButton = (ImageView) findViewById(R.id.video_operate_play_imv);
        curTimeView = (TextView) findViewById(R.id.video_operate_cur_time_tv);
        totalTimeView = (TextView) findViewById(R.id.video_operate_total_time_tv);
        seekBar = (SeekBar) findViewById(R.id.video_operate_seekbar);
        playButton.setOnClickListener(clickListener);
        // Stays disabled until other code enables it.
        seekBar.setEnabled(false);
    }

    /**
     * 更新当前播放时间和总时间
     *
     * @param cur
     * @param total
     */
    public void updateTimes(long cur, long total) {
        // Both values are formatted by VideoTimeFormatter exactly as the caller passes them.
        curTimeView.setText(VideoTimeFormatter.format(cur));
        totalTimeView.setText(VideoTimeFormatter.format(total));
    }

    /**
     * 更新当前播放时间
     *
     * @param cur
     */
    public void updateCurTime(long cur) {
        curTimeView.setText(VideoTimeFormatter.format(cur));
    }

    /**
     * 重置音频状态
     */
    public void reset() {
        // The bound view's loading indicator is hidden first, whatever the player state.
        videoView.getLoadingProgressBar().setVisibility(View.GONE);
        // The seek position is kept only when this view owns a paused player and pauseWhenInit is
        // true; in every other case it goes back to 0.
        if (videoView.isCurrentPlayer() && videoView.getQuavolixPlayer().isPaused()) {
            if (!videoView.isPauseWhenInit()) {
                getSeekBar().setProgress(0);
            }
        } else {
            getSeekBar().setProgress(0);
        }
        // The button always shows the play icon after a reset.
        showPlayButton();
        getSeekBar().setEnabled(false);
    }

    /**
     * 显示暂停按钮
     */
    public void showPauseButton() {
        playButton.setImageResource(R.drawable.video_btn_pause);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * 显示播放按钮
     */
    public void showPlayButton() {
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    public void setVideoView(SeekAudioView videoView) {
        this.videoView = videoView;
    }
}
