/*
 * Keeps a SeekBar in step with a QuavolixPlayer and turns user drags into seeks. The bar runs from
 * 0 to MAX_PROGRESS, player progress is mapped onto it and passed to the Listener, and the buffer
 * percentage fills the secondary progress. While the user drags, tracking suppresses player
 * updates and onProgressChanged turns the thumb position into a time in seekPosition; on release,
 * the player seeks there. bindView and bindPlayer must both be called before any touches arrive,
 * because the touch handlers use player directly.
 */
package com.oblatia.framework.ui.audio;

import android.widget.SeekBar;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;

/**
 * 音频播放控制
 */
public class SeekController implements IPlayerCallback.OnProgressListener, IPlayerCallback.OnBufferingListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 播放器事件监听
     */
    public interface Listener {
        void onProgress(long currentTime, long totalTime);

        void onSeek(long seekPos);

        void onStopSeek();
    }

    /**
     * Seek bar range. The buffer percentage (0 to 100) is multiplied by 10 to fit it.
     */
    public static final int MAX_PROGRESS = 1000;
    protected long seekPosition = 0; //拖动的位置
    protected long lastPosition = 0;  //拖动前播放位置
    private QuavolixPlayer player;
    private SeekAudioView seekView;
    private SeekBar seekBar;
    private Listener listener;

    /**
     * Last progress and source seen in onProgressChanged, used to drop repeated callbacks.
     */
    private int lastProgress = 0;
    private boolean lastFromUser = false;
    /**
     * True from the start of a user drag until it stops.
     */
    private boolean tracking = false;

    /**
     * 设置播放器回调监听
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public void bindPlayer(QuavolixPlayer player) {
        this.player = player;
        this.player.setOnBufferingListener(this);
        this.player.setOnProgressListener(this);
    }

    public void bindView(SeekAudioView seekView) {
        this.seekView = seekView;
        seekBar = this.seekView.getOperateLayout().getSeekBar();
        if (seekBar != null) {
            seekBar.setMax(MAX_PROGRESS);//设置总进度
            seekBar.setOnSeekBarChangeListener(this);
        }
    }


    @Override
    public void onBuffering(int bufferPercentage) {
        if (seekBar != null) {
            // Example: 45% buffered sets the secondary progress to 450 of 1000.
            seekBar.setSecondaryProgress(bufferPercentage * 10);
        }
    }

    @Override
    public void onPorgress(long currentTime, long totalTime) {
        // Skips updates while the user drags, so the thumb is not pulled back to the playing
        // position.
        if (seekBar == null || tracking)
            return;


        if (listener != null)
            listener.onProgress(currentTime, totalTime);
        // Guards against division by zero. Example: 30000 of 120000 ms gives 30000 * 1000 / 120000
        // = 250.
        if (totalTime == 0) {
            seekBar.setProgress(0);
        } else {
            long progress = currentTime * MAX_PROGRESS / totalTime;
            seekBar.setProgress((int) progress);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (lastProgress == progress && lastFromUser == fromUser)
            return; // 重复

        lastProgress = progress;
        lastFromUser = fromUser;
        if (fromUser) {

            // Example: a total of 200000 ms with progress 250 gives a seekPosition of 50000. For a
            // user change outside a drag, seekPosition keeps its last value, and onSeek receives
            // that value.
            if (tracking)
                seekPosition = player.getTotalDuration() * progress / MAX_PROGRESS;
            if (listener != null)
                listener.onSeek(seekPosition);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // The drag starts from the current position, so releasing without moving seeks back to
        // where playback was.
        lastPosition = player.getCurrentPos();
        seekPosition = lastPosition;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        tracking = false;
        // Seeks to the last drag position, cast to int.
        player.seek((int) seekPosition);
        // Resumes playback only when the player is prepared and neither paused nor stopped.
        if  (!player.isPaused() && !player.isStopped() && player.isPerpared()) {
            player.play();//确保处于播放状态
        }
        if (listener != null)
            listener.onStopSeek();

    }
}
