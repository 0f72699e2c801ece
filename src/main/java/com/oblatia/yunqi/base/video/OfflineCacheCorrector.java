/*
 * Watches an attached video view while the device is offline and reports error -1 to it when the
 * playback position stops changing for 500 ms. attach registers this object for state and stop
 * events. While offline, onProgress starts the watch and re-arms the delayed check whenever the
 * position changes, so the check only runs after a stall. Pause, stop, error and completion cancel
 * the pending check and drop the view, and run does the same before raising the error.
 */
package com.oblatia.yunqi.base.video;

import android.os.Handler;
import android.os.Looper;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.yunqi.base.net.RequestHandler;
import com.oblatia.yunqi.base.utils.YunqiLog;

public class OfflineCacheCorrector implements Runnable, BaseVideoView.VideoStateListener, IPlayerCallback.OnStopListener {

    private static final String TAG = "YunqiVideo_OfflineCacheCorrection";
    private static final long DELAY_MS = 500L;
    private Handler handler;
    private YunqiVideoView videoView;
    /**
     * -1 means no position has been recorded; stopWork puts it back to -1.
     */
    private long lastPosition = -1L;
    private boolean working;

    public OfflineCacheCorrector() {
        this(null);
    }

    public OfflineCacheCorrector(Handler handler) {
        // Without a handler, checks are posted to the main looper.
        this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
    }

    private void scheduleCheck() {
        // Removing first keeps at most one pending check, so each call moves the deadline to 500
        // ms from now.
        this.handler.removeCallbacks(this);
        this.handler.postDelayed(this, DELAY_MS);
    }

    private void startWork() {
        YunqiLog.debug(TAG, "startWork");
        working = true;
        scheduleCheck();
    }

    private void stopWork(String reason) {
        if (working) {
            YunqiLog.debug(TAG, "stopWork when " + reason);
        }
        working = false;
        lastPosition = -1L;
        // With the view cleared, progress from it no longer starts a watch until attach is called
        // again.
        videoView = null;
        handler.removeCallbacks(this);
    }

    public void attach(YunqiVideoView videoView) {
        this.videoView = videoView;
        videoView.addVideoStateListener(this);
        videoView.addStopListener(this);
    }

    @Override
    public void onStart(BaseVideoView video) {
        // nothing to do
    }

    @Override
    public void onPause(BaseVideoView video) {
        stopWork("onPause");
    }

    @Override
    public void onStop() {
        stopWork("onStop");
    }

    @Override
    public void onPrepared(BaseVideoView video) {
        // nothing to do
    }

    @Override
    public void onError(BaseVideoView video, int error) {
        stopWork("onError");
    }

    @Override
    public void onComplete(BaseVideoView video) {
        stopWork("onComplete");
    }

    @Override
    public void onProgress(BaseVideoView video, long currentPosition, long totalTime) {
        // Example: offline progress at 1000 starts the watch and 1200 re-arms it. Further reports
        // at 1200 leave the deadline alone, so run fires 500 ms after the last change.
        if (videoView == video && !working && !RequestHandler.isNetworkAvailable()) {
            lastPosition = currentPosition;
            startWork();
        } else if (working && lastPosition != currentPosition) {
            lastPosition = currentPosition;
            scheduleCheck();
        }
    }

    @Override
    public void onSeek(BaseVideoView video, long position) {
        // nothing to do
    }

    @Override
    public void onBuffering(BaseVideoView video, int percent) {
        // nothing to do
    }

    @Override
    public void onLoad(BaseVideoView video, boolean startLoad) {
        // nothing to do
    }


    // progress stalled while offline: report it as a playback error
    @Override
    public void run() {
        // The view is read into a local first because stopWork clears the field.
        BaseVideoView video = videoView;
        stopWork("worked");
        if (video != null) {
            video.onError(-1);
        }
    }
}
