/*
 * Turns video state changes and progress ticks into one playback report per watched stretch,
 * handed to a subclass through reportPlayback. startTracking stores the session id and registers
 * listeners. Progress ticks fill the total, start and current positions, a view change marks the
 * play as TYPE_SECOND, and state changes call reportEnd. reportEnd converts to seconds, clamps,
 * reports, and then reset clears the positions for the next stretch. sessionId and
 * lastReportPosition carry over.
 */
package com.oblatia.yunqi.base.video

import com.oblatia.framework.ui.video2.BaseVideoView
import com.oblatia.yunqi.base.utils.YunqiLog
import kotlin.math.abs

abstract class PlayBiReporter : YunqiVideoView.StateChangeListener {
    companion object {
        const val TAG = "YunqiVideo_PlayBi"

        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2
        const val END_REASON_STOP = 1
        const val END_REASON_COMPLETE = 2
    }

    private var sessionId: Long = 0
    private var startPosition: Long = -1
    private var playStatus: Int = -1
    private var totalDuration: Long = -1
    private var currentPosition: Long = -1
    private var lastReportPosition: Long = -1

    private fun toSeconds(milliSeconds: Long): Int {
        // Rounds half up: 1499 ms gives 1 and 1500 ms gives 2.
        return ((milliSeconds + 500) / 1000).toInt()
    }

    private fun reportEnd(endReason: Int) {
        YunqiLog.debug(TAG, "end：$endReason position=$currentPosition")
        // Reporting needs a play status, a total, start and current positions from progress ticks,
        // and some movement between start and current; anything less is dropped.
        if (playStatus >= 0 && startPosition >= 0 && currentPosition >= 0 && totalDuration >= 0 && startPosition != currentPosition) {
            // lastReportPosition 为上一次上报的结束位置，与本次开始位置相近时作为本次的开始位置
            if (lastReportPosition >= 0 && abs(startPosition - lastReportPosition) < 500) {
                // Example: a previous end of 12 s is stored as 12000; a new start of 12300 is 300
                // away, so this stretch reports from 12 s.
                startPosition = lastReportPosition
            }
        } else {
            YunqiLog.warn(TAG, "end error")
            reset()
            return
        }
        // 换算为秒，结束位置不超过总时长，开始位置不超过结束位置
        val startSeconds = toSeconds(startPosition)
        var endPosition = toSeconds(currentPosition)
        val totalDuration = toSeconds(totalDuration)
        // Example: a total of 59700 ms rounds to 60. On completion the end becomes 60 whatever the
        // last tick said, and a start of 61 would then be cut to 60.
        if (endReason == END_REASON_COMPLETE || endPosition > totalDuration) {
            endPosition = totalDuration
        }
        val startPosition = if (startSeconds > endPosition) endPosition else startSeconds
        reportPlayback(sessionId, totalDuration, startPosition, endPosition, playStatus, endReason)
        // After completion the next play starts a fresh stretch, so no join point is kept.
        lastReportPosition = if (endReason != END_REASON_COMPLETE) {
            endPosition * 1000L
        } else {
            -1
        }
        reset()
    }

    private fun reset() {
        startPosition = -1
        playStatus = -1
        totalDuration = -1
        currentPosition = -1
    }

    override fun onStateChanged(videoView: YunqiVideoView?, oldState: Int, newState: Int) {
        // 3 开始播放；5 播放完成；4、6、7 结束播放
        when (newState) {
            3 -> {
                // Only set when empty, so a TYPE_SECOND from onViewChanged survives until the next
                // reset.
                if (playStatus < 0) {
                    playStatus = TYPE_FIRST
                }
                YunqiLog.debug(TAG, "start：$playStatus")
            }
            4, 6, 7 -> reportEnd(END_REASON_STOP)
            5 -> reportEnd(END_REASON_COMPLETE)
        }
    }

    fun startTracking(videoView: YunqiVideoView, sessionId: Long) {
        this.sessionId = sessionId
        reset()
        videoView.addStateChangeListener(this)
        videoView.addVideoStateListener(object : VideoProgressListener {
            override fun onProgress(view: BaseVideoView?, current: Long, total: Long) {
                // The total keeps updating until a positive value arrives; the start is the first
                // tick after each reset.
                if (totalDuration <= 0) {
                    YunqiLog.debug(TAG, "total=$total")
                    totalDuration = total
                }
                if (startPosition < 0) {
                    startPosition = current
                    YunqiLog.debug(TAG, "startPosition=$current")
                }
                currentPosition = current
            }
        })
        videoView.addViewListener(object : YunqiVideoView.ViewListener {
            override fun onViewReady(videoView: YunqiVideoView?) {

            }

            override fun onViewChanged(videoView: YunqiVideoView?, isTerminated: Boolean) {
                playStatus = TYPE_SECOND
            }

        })
    }

    protected abstract fun reportPlayback(
        sessionId: Long,
        totalDuration: Int,
        startPosition: Int,
        endPosition: Int,
        playStatus: Int,
        endReason: Int
    )
}
