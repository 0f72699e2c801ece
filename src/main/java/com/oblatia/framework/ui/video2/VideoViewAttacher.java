/*
 * Callback that receives a BaseVideoView when it is attached.
 */
package com.oblatia.framework.ui.video2;

public interface VideoViewAttacher {

    void onVideoViewAttached(BaseVideoView videoView);

}
