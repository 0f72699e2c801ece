/*
 * Static helpers that take a playback listener and a flag; both bodies are empty.
 */
package com.oblatia.yunqi.base.video;

public final class ListenerUtils {
    public static void notifyPlayState(YunqiVideoView.PlaybackListener listener, boolean isPlaying) {
    }

    public static void notifyLoading(YunqiVideoView.PlaybackListener listener, boolean isLoading) {

    }
}
