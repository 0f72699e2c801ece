/*
 * Holds one audio URL's saved playback position and total duration.
 */
package com.oblatia.framework.ui.audio;

/**
 * 音频播放记录
 */
public class PlayRecord {
    public String url;
    public long position;                         //播放进度
    public long duration;                        //文件总时长
}
