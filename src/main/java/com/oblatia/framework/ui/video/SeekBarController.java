/*
 * Keeps a seek bar and a thin progress bar in step with a player on a shared 0 to 1000 scale, and
 * turns a finished drag into a seek. The player pushes position and buffering in through the two
 * player listeners, which update both bars and pass the raw values on to the SeekCallback. A drag
 * sets tracking so incoming progress no longer moves the thumb; releasing seeks the player, copies
 * the thumb to the progress bar and clears tracking. The bars, the player and the callback are
 * bound separately and each may be null.
 */
package com.oblatia.framework.ui.video;

import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;

/**
 * Ties a player to a seek bar and a thin progress bar: the player's progress and buffering move
 * both (in thousandths of the duration), and dragging the seek bar seeks the player.
 */
public class SeekBarController implements SeekBar.OnSeekBarChangeListener, IPlayerCallback.OnProgressListener,
        IPlayerCallback.OnBufferingListener {
    /**
     * Both bars are given this max, so every progress value is in thousandths of the duration.
     */
    static final int MAX = 1000;

    private SeekBar seekBar;
    private ProgressBar progressBar;
    private QuavolixPlayer player;
    private SeekCallback callback;
    /**
     * True between touch start and release; while set, player progress leaves the seek bar thumb
     * alone so it does not jump under the finger.
     */
    private boolean tracking;

    /**
     * What the owner of the bars hears: progress and buffering as the player reports them, and the
     * start and end of a drag.
     */
    public interface SeekCallback {
        void onProgress(long position, long duration);

        void onBuffering(int percent);

        void onStartSeek();

        void onStopSeek();
    }

    public interface Callback extends SeekCallback {
    }

    /**
     * Sets the max and this listener on the bar; passing null clears the reference without
     * detaching an earlier bar.
     */
    public void bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            seekBar.setMax(MAX);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    public void setSeekBar(SeekBar seekBar) {
        bindSeekBar(seekBar);
    }

    public void bindProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (progressBar != null) {
            progressBar.setMax(MAX);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        bindProgressBar(progressBar);
    }

    public void bindPlayer(QuavolixPlayer player) {
        this.player = player;
        if (player != null) {
            player.setOnProgressListener(this);
            player.setOnBufferingListener(this);
        }
    }

    public void setPlayer(QuavolixPlayer player) {
        bindPlayer(player);
    }

    public void setSeekCallback(SeekCallback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        setSeekCallback(callback);
    }

    @Override
    public void onPorgress(long position, long duration) {
        if (duration > 0) {
            // E.g. 30 000 ms of 120 000 ms gives 250. With no positive duration the bars stay put,
            // but the callback still hears the raw values.
            int value = (int) (position * MAX / duration);
            if (seekBar != null && !tracking) {
                seekBar.setProgress(value);
            }
            if (progressBar != null) {
                progressBar.setProgress(value);
            }
        }
        if (callback != null) {
            callback.onProgress(position, duration);
        }
    }

    @Override
    public void onBuffering(int percent) {
        // Percent to thousandths: 40 % becomes 400 as secondary progress; the seek bar's buffered
        // mark updates even mid-drag.
        int value = percent * MAX / 100;
        if (seekBar != null) {
            seekBar.setSecondaryProgress(value);
        }
        if (progressBar != null) {
            progressBar.setSecondaryProgress(value);
        }
        if (callback != null) {
            callback.onBuffering(percent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
        if (callback != null) {
            callback.onStartSeek();
        }
    }

    /**
     * Seeks to the dragged share of the duration, e.g. 250 of 1000 on a 60 s video seeks to 15 s.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        if (player != null) {
            long duration = player.getTotalDuration();
            if (duration > 0) {
                player.seek(bar.getProgress() * duration / MAX);
            }
        }
        if (progressBar != null) {
            progressBar.setProgress(bar.getProgress());
        }
        if (callback != null) {
            callback.onStopSeek();
        }
    }
}
