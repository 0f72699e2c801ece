/*
 * Logs each BaseVideoView state callback at info level under one tag and does nothing else, so
 * subclasses can override selected events while the rest still leave a log trace.
 */
package app.guide.listeners

import com.oblatia.framework.ui.video2.BaseVideoView
import com.oblatia.sdk.core.LogUtils

open class SimpleVideoListener : BaseVideoView.VideoStateListener {

    private val tag = "SimpleOnVideoListener"

    /**
     * A subclass that overrides a callback without calling super loses that callback's log line.
     */
    override fun onPrepared(view: BaseVideoView) {
        LogUtils.i(tag, "onPrepared")
    }

    override fun onBuffering(view: BaseVideoView, currentBufferPercentage: Int) {
        LogUtils.i(tag, "onBuffering currentBufferPercentage=$currentBufferPercentage")
    }

    override fun onLoad(view: BaseVideoView, loading: Boolean) {
        LogUtils.i(tag, "onLoad loading=$loading")
    }

    override fun onStart(view: BaseVideoView) {
        // playedTime is read from the view when the callback fires, so the log shows the view's
        // own count.
        LogUtils.i(tag, "onStart playedTime = " + view.playedTime)
    }

    override fun onPause(view: BaseVideoView) {
        LogUtils.i(tag, "onPause playedTime=" + view.playedTime)
    }

    override fun onError(view: BaseVideoView, error: Int) {
        LogUtils.i(tag, "onError error=$error")
    }

    override fun onSeek(view: BaseVideoView, seek: Long) {
        // Logs the seek target together with the view's isPlaying state at the moment of the
        // callback.
        LogUtils.i(tag, "onSeek seek=" + seek + ",isPlaying=" + view.isPlaying)
    }

    override fun onProgress(view: BaseVideoView, cur: Long, total: Long) {
        LogUtils.i(tag, "onProgress cur=" + cur + ",total=" + total + ",playedTime=" + view.playedTime)
    }

    override fun onComplete(view: BaseVideoView) {
        LogUtils.i(tag, "onComplete")
    }

}
