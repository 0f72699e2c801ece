/*
 * Wraps Android's MediaPlayer behind the player base class and reports its events through the base
 * class's notify methods and the lifecycle singleton. prepare drops any old media player, builds a
 * fresh one, wires its callbacks and prepares it asynchronously. A play asked for while preparing
 * is kept in playWhenPrepared, and a seek asked for before preparation is kept in pendingSeek;
 * onPrepared applies both. The prepared, completion and error callbacks compare their media player
 * with mediaPlayer, so late events from a released one are dropped. While playing, a main-looper
 * handler reposts progressTick to report position and to flag a stalled position.
 */
package com.quavolix.media.player.client.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.QuavolixPlayerLifeclyer;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player on Android's MediaPlayer. A network source goes through the engine's caching proxy
 * while the fetcher is on. While playing, progress is reported every PROGRESS_INTERVAL ms.
 */
public class QuavolixPlayer extends AbstractQuavolixPlayer implements IMediaPlayer {

    /**
     * With 500 ms, position is reported about twice a second while playing.
     */
    static final long PROGRESS_INTERVAL = 500;

    /**
     * Bound to the main looper, so ticks run on the UI thread, and removeCallbacks on this one
     * handler cancels any queued tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set when play is asked for during preparation; onPrepared then calls play.
     */
    private boolean playWhenPrepared;
    /**
     * A value of -1 means no seek is pending.
     */
    private long pendingSeek = -1;
    /**
     * The position the last tick reported; play resets it to -1 so its first tick never counts as
     * unchanged.
     */
    private long lastProgress = -1;

    /**
     * Runs only while a media player exists and state is playing, and reposts itself each time;
     * pause, completion, failure and release remove it. If the same position comes twice in a row
     * (for example 12000 and then 12000), the lifecycle is told, along with whether the media
     * player still counts itself as playing.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || state != STATE_PLAYING) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            if (position == lastProgress) {
                QuavolixPlayerLifeclyer.getInstance().progressNotChange(name, mediaPlayer.isPlaying());
            }
            lastProgress = position;
            notifyProgress(position, mediaPlayer.getDuration());
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public QuavolixPlayer(String name) {
        super(name);
    }

    @Override
    public void prepare() {
        // release clears pendingSeek, so it is saved and restored here; a seek set before prepare
        // still takes effect once prepared.
        long seek = pendingSeek;
        release();
        pendingSeek = seek;
        // With an empty source the player stays released in STATE_IDLE and nothing is notified.
        if (TextUtils.isEmpty(playSource)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // Assigned before the listeners are set, so their mp == mediaPlayer checks match this
        // player.
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The event belongs to a player released since, so it is ignored.
                if (mp != mediaPlayer) {
                    return;
                }
                state = STATE_PREPARED;
                notifyLoad(false);
                notifyPrepared();
                // The seek comes after notifyPrepared and before play; the cast is needed because
                // MediaPlayer.seekTo takes int milliseconds.
                if (pendingSeek >= 0) {
                    mp.seekTo((int) pendingSeek);
                    pendingSeek = -1;
                }
                if (playWhenPrepared) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Once failed, a later completion is not reported.
                if (mp != mediaPlayer || state == STATE_ERROR) {
                    return;
                }
                state = STATE_COMPLETED;
                handler.removeCallbacks(progressTick);
                notifyComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(what);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyLoad(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyLoad(false);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    notifyRendingStart();
                }
                // The lifecycle's answer is what MediaPlayer gets back from onInfo.
                return QuavolixPlayerLifeclyer.getInstance().info(name, QuavolixPlayer.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBuffering(percent);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer gives no sample aspect ratio, so 1:1 is passed on.
                notifyVideoSizeChange(width, height, 1, 1);
            }
        });
        try {
            Context context = QuavolixPlayerEngine.Instance().getContext();
            String source = dataSource();
            // content: URIs need the context-based setDataSource; every other source is passed as
            // a string.
            if (context != null && source.startsWith("content:")) {
                player.setDataSource(context, Uri.parse(source));
            } else {
                player.setDataSource(source);
            }
            player.setLooping(looping);
            player.setVolume(leftVolume, rightVolume);
            // The view's surface, if any, is attached before preparing.
            applySurface();
            state = STATE_PREPARING;
            notifyLoad(true);
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure while setting up is reported through fail as MEDIA_ERROR_UNKNOWN, like a
            // playback error.
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    /**
     * The source to hand the media player: a network source through the caching proxy while the
     * fetcher is on and the engine is set up, else the source itself.
     */
    private String dataSource() {
        // The proxy is used only when the fetcher is on, the source starts with "http" (https
        // included) and the engine returns a proxy.
        HttpProxyCacheServer proxy = fetcher && playSource.startsWith("http") ? QuavolixPlayerEngine.Instance().getProxy() : null;
        return proxy != null ? proxy.k(playSource) : playSource;
    }

    /**
     * Clears the pending play, so nothing starts later, and stops the progress ticks before
     * notifying.
     */
    private void fail(int what) {
        if (QuavolixPlayerEngine.Instance().isDebug()) {
            Log.w("QuavolixPlayer", name + " failed (" + what + ") on " + playSource);
        }
        state = STATE_ERROR;
        playWhenPrepared = false;
        handler.removeCallbacks(progressTick);
        notifyError(what);
    }

    @Override
    public void play() {
        if (state == STATE_PLAYING) {
            return;
        }
        // From idle, prepare moves the state to STATE_PREPARING and playWhenPrepared becomes true;
        // after an empty source or a setup failure the state is not preparing, so playWhenPrepared
        // stays false.
        if (!isPerpared()) {
            if (state != STATE_PREPARING) {
                prepare();
            }
            playWhenPrepared = state == STATE_PREPARING;
            return;
        }
        // When the lifecycle holds the start back, the state is left as it is and no start is
        // notified.
        if (QuavolixPlayerLifeclyer.getInstance().holdsStart(name)) {
            return;
        }
        playWhenPrepared = false;
        mediaPlayer.start();
        state = STATE_PLAYING;
        notifyStart();
        lastProgress = -1;
        // Removing before posting keeps a single tick chain running, even when play is called
        // again after a pause.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    @Override
    public void pause() {
        // Cleared even when not playing, so a pause during preparation cancels the pending start.
        playWhenPrepared = false;
        if (state != STATE_PLAYING) {
            return;
        }
        mediaPlayer.pause();
        state = STATE_PAUSED;
        handler.removeCallbacks(progressTick);
        notifyPause();
    }

    @Override
    public void stop() {
        // Stopping a player that holds no media player changes the state to idle but notifies
        // nothing.
        boolean had = mediaPlayer != null;
        release();
        if (had) {
            state = STATE_STOPPED;
            notifyStop();
        }
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        playWhenPrepared = false;
        pendingSeek = -1;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // The field is nulled before release, so callbacks from this media player fail the mp
            // == mediaPlayer checks.
            mediaPlayer = null;
            player.release();
        }
        state = STATE_IDLE;
    }

    @Override
    public void seek(long position) {
        // Before preparation the position is kept for onPrepared; the seek is notified either way.
        if (isPerpared()) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
        notifySeek(position);
    }

    @Override
    public long getCurrentPos() {
        // Reports 0 until the player is prepared.
        return isPerpared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getTotalDuration() {
        return isPerpared() ? mediaPlayer.getDuration() : 0;
    }

    /**
     * The media player fetches for itself; the one way to hold its loading back is to pause it.
     */
    @Override
    public void pauseFetcher() {
        pause();
    }

    @Override
    protected void applyVolume() {
        // Without a media player the value is only kept; prepare applies the current volume.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    protected void applyLooping() {
        // Without a media player the value is only kept; prepare applies it.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    protected void applySurface() {
        if (mediaPlayer != null) {
            QuavolixPlayerView view = getPlayerView();
            // Passes null when there is no view or the view has no surface yet.
            mediaPlayer.setSurface(view != null ? view.getSurface() : null);
        }
    }

    /**
     * Stops and lets the media player go; the engine calls it when the player is unbound.
     */
    public void destroy() {
        // release notifies nothing; the bridge is cleared afterwards.
        release();
        bridge = null;
    }
}
