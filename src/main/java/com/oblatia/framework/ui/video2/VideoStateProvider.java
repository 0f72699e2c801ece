package com.oblatia.framework.ui.video2;

import android.view.View;

/**
 *  视频状态查询
 */
public interface VideoStateProvider {
    /**
     * 查询视频是否在播放
     */
    boolean isPlaying();


    /**
     * 查询视频是否全屏
     */

    boolean isFullScreen();

    /**
     * 查询视频是否正在加载
     */
    boolean isLoading();

    /**
     * 查询视频是否播放完成
     */
    boolean isCompleted();

    /**
     * 返回封面VIew
     */
    View getCoverView();

    /**
     * 查询视频是否可以seek
     */
    boolean canSeek(double duration);
}
