/*
 * Callback that receives a BaseVideoView when it is bound.
 */
package com.oblatia.framework.ui.video2;

public interface VideoViewBinder {

    /**
     * 绑定VideoView 时的回调
     */
    void onVideoViewBound(BaseVideoView videoView);

}
