/*
 * Adapts a BaseVideoView to the VideoPlayerController interface, logging each call and forwarding
 * pause, play and reset to the view's own methods.
 */
package com.oblatia.framework.ui.video2;

import android.view.View;

import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.ui.video.VideoPlayerController;
import com.oblatia.sdk.core.LogUtils;

public class VideoPlayerAdapter implements VideoPlayerController {

	private static final String TAG = "i";

	private BaseVideoView videoView;

    public VideoPlayerAdapter(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
	public View getView() {
		return videoView;
	}


    @Override
    public QuavolixPlayerView getQuavolixPlayerView() {
        return videoView.getQuavolixPlayerTextureView();
    }

    @Override
    public void pause() {
		LogUtils.d(TAG, this + ":pause");
        videoView.pausePlay();
		// Pausing also reports the play bar as hidden to the view; play does not report it visible
		// again.
		videoView.onPlayBarVisibilityChanged(false);

    }

    @Override
    public void play() {
		LogUtils.d(TAG, this + ":play");
		videoView.resumePlay();

    }

    @Override
    public void reset() {
		LogUtils.d(TAG, this + ":reset");
		videoView.resetPlayer();
    }


}
