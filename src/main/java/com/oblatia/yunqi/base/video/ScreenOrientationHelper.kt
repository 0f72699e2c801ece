/*
 * Keeps the activity's requested orientation in step with the video's full-screen state, in both
 * directions. Toggles on the operate layout call enterFullScreen or exitFullScreen, which apply
 * the orientation, set the lock and notify screenChangeListener. When enabled, the orientation
 * sensor maps degrees to an orientation and requests a switch, debounced by 500 ms.
 * screenChangeCount tells sensor-made switches from manual ones. lockedTarget holds off the sensor
 * after a manual switch until the phone reaches that orientation. A watchdog on its own handler
 * corrects mismatches every 5 s until onDestroy.
 */
package com.oblatia.yunqi.base.video

import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.view.OrientationEventListener
import com.oblatia.framework.ui.video2.BaseVideoView
import com.oblatia.framework.ui.video2.VideoOperateLayout
import com.oblatia.yunqi.base.debug.DebugAlert
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.YunqiLog

/**
 * 处理视频的屏幕横竖切换
 */
class ScreenOrientationHelper(
    private val activity: FragmentActivity,
    private val videoView: BaseVideoView
) : AutoReleaseLifecycleObserver(activity) {
    companion object {
        private val TAG = "ScreenOrientationHelper"

        /**
         * This is ±30 degrees around 0, 90 and 270. For example, 25 maps to portrait, 100 to
         * reverse landscape, 280 to landscape, and 45 to UNKNOWN.
         */
        private const val EDGE_ANGLE = 30       //上下左右临界角
        private const val UNKNOWN = -1

        const val ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        const val ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        const val ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE

        private val MAX_HISTORY_SIZE = 10
        private val AUTO_PORTRAIT = "AutoPortrait"
        private val AUTO_LANDSCAPE = "AutoLandscape"
        private val MANUAL_PORTRAIT = "ManualPortrait"
        private val MANUAL_LANDSCAPE = "ManualLandscape"
    }

    private val operateLayout = videoView.operateLayout
    private var screenChangeCount = 0
    private var reverseLandscape = false

    private var sensorEnabled = false
    private var landscapeEnabled = true
    private var portraitEnabled = true

    private var screenChangeListener: VideoOperateLayout.OnScreenChangeListener? = null

    private val orientationHistory = mutableListOf<String>()
    /**
     * After a manual switch this holds the orientation just applied. Sensor readings for the other
     * orientation are ignored until the sensor reports this one, which clears the lock. Example:
     * tapping exit while holding the phone sideways locks portrait, so sideways readings do
     * nothing until the phone is turned upright.
     */
    private var lockedTarget = -1       //屏幕方向锁定，仅 -1、0、1有效

    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    /**
     * The orientation a posted switch is waiting for, so repeated readings of the same value
     * during the delay do not repost; enter and exit reset it.
     */
    private var pendingOrientation = -1

    /**
     * This handler is a separate object from getMainHandler(), so the clearing done in
     * postWithDelay and in enter or exit never cancels the watchdog.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val orientationListener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(orientation: Int) {
            val o = mapDegreesToOrientation(orientation)
            // Readings that map to UNKNOWN, between zones or with the device flat, keep the last
            // known orientation.
            if (o != currentOrientation && o != UNKNOWN) {
                YunqiLog.debug(TAG, "screen orientation changed: $currentOrientation -> $o")
                currentOrientation = o
            }
            YunqiLog.debugIfEnabled(
                TAG,
                "onOrientationChanged: orientation=$orientation, o=$o, locked=${isSystemRotationLocked()}"
            )
            when (o) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> requestPortrait()
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> requestLandscape(false)
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> requestLandscape(true)
            }
        }
    }

    init {
        operateLayout.setAllowLandscapeWhenFullScreen(false)
        operateLayout.setAllowPortraitWhenNormalScreen(false)
        // Outside code hears screen changes through setScreenChangeListener, which enterFullScreen
        // and exitFullScreen call after applying the orientation.
        operateLayout.setOnScreenChangeListener(object : VideoOperateLayout.OnScreenChangeListener {
            override fun onFullScreen() {
                this@ScreenOrientationHelper.enterFullScreen()
            }

            override fun onNormalScreen() {
                this@ScreenOrientationHelper.exitFullScreen()
            }
        })
        // 定时检查全屏状态与屏幕方向是否一致
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!operateLayout.isFullScreen() && getActivityOrientation() != ORIENTATION_PORTRAIT) {
                    YunqiLog.warn(TAG, "normal screen but not portrait")
                    DebugAlert.show("全屏切换出错啦！！！")
                    applyOrientation(ORIENTATION_PORTRAIT)
                } else if (operateLayout.isFullScreen() && getActivityOrientation() != ORIENTATION_LANDSCAPE && getActivityOrientation() != ORIENTATION_REVERSE_LANDSCAPE) {
                    YunqiLog.warn(TAG, "full screen but not landscape")
                    DebugAlert.show("全屏切换出错啦！！！")
                    applyOrientation(ORIENTATION_LANDSCAPE)
                }
                // The task reposts itself, so the check repeats every 5 s until onDestroy clears
                // this handler.
                handler.postDelayed(this, 5_000)
            }
        }, 5_000)
    }

    /**
     * 延时 500ms 执行，只保留最后一次请求
     */
    private fun postWithDelay(runnable: Runnable) {
        getMainHandler().removeCallbacksAndMessages(null)
        getMainHandler().postDelayed(runnable, 500)
    }

    private fun isOrientationAllowed(o: Int): Boolean {
        return lockedTarget == -1 || o == lockedTarget
    }

    private fun enterFullScreen() {
        try {
            YunqiLog.debug(TAG, "onFullScreen")
            getMainHandler().removeCallbacksAndMessages(null)
            pendingOrientation = -1
            // The prefix decrement uses up one count per change. When a sensor request has set 2,
            // this call sees 1 and follows the sensor's side. A tap sees 0 or less and picks
            // landscape, unless the device currently reads reverse landscape.
            val landscape = if (--screenChangeCount > 0) !reverseLandscape else currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            applyOrientation(if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            // Only a manual change sets the lock. The count stays at 1 after a sensor switch, so
            // the next change decrements to 0 and counts as manual.
            lockedTarget = if (screenChangeCount <= 0) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else -1
            recordOrientation(if (screenChangeCount > 0) AUTO_LANDSCAPE else MANUAL_LANDSCAPE)
            screenChangeListener?.onFullScreen()
        } catch (e: Exception) {
            YunqiLog.error(TAG, "onFullScreen", e)
        }
    }

    private fun exitFullScreen() {
        try {
            YunqiLog.debug(TAG, "onNormalScreen")
            getMainHandler().removeCallbacksAndMessages(null)
            pendingOrientation = -1
            // Same counting as enterFullScreen; portrait is the only normal-screen orientation.
            --screenChangeCount
            applyOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            lockedTarget = if (screenChangeCount <= 0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else -1
            recordOrientation(if (screenChangeCount > 0) AUTO_PORTRAIT else MANUAL_PORTRAIT)
            screenChangeListener?.onNormalScreen()
        } catch (e: Exception) {
            YunqiLog.error(TAG, "onNormalScreen", e)
        }
    }

    private fun requestLandscape(reverse: Boolean) {
        val o = if (reverse) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // Either landscape reading clears a landscape lock, because the phone has reached the
        // locked side.
        if (lockedTarget == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || lockedTarget == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            lockedTarget = -1
        }
        if (!landscapeEnabled || !isAutoRotateAllowed()) {
            return
        }
        if (pendingOrientation != o) {
            // Acts in normal screen, or in full screen when the activity faces the other landscape
            // side, which flips sides without leaving full screen.
            if (!operateLayout.isFullScreen() || getActivityOrientation() != o) {
                if (isOrientationAllowed(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
                    isOrientationAllowed(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                ) {
                    pendingOrientation = o
                    postWithDelay {
                        reverseLandscape = reverse
                        // Count 2 marks the coming enterFullScreen as sensor-made. The else branch
                        // calls it directly because the layout is already full screen.
                        screenChangeCount = 2
                        if (!operateLayout.isFullScreen()) {
                            YunqiLog.debug(TAG, "sensor to landscape")
                            operateLayout.switchToFullScreen()
                        } else {
                            YunqiLog.debug(TAG, "sensor to landscape2")
                            enterFullScreen()
                        }
                    }
                } else {
                    // Blocked requests still go into the history.
                    recordOrientation(AUTO_LANDSCAPE)
                }
            }
        }
    }

    private fun requestPortrait() {
        if (lockedTarget == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            lockedTarget = -1
        }
        if (!portraitEnabled || !isAutoRotateAllowed()) {
            return
        }
        if (pendingOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Portrait only matters when leaving full screen; normal screen is kept in portrait by
            // the watchdog.
            if (operateLayout.isFullScreen()) {
                if (isOrientationAllowed(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                    pendingOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    postWithDelay {
                        screenChangeCount = 2
                        YunqiLog.debug(TAG, "sensor to portrait")
                        operateLayout.switchToNormalScreen()
                    }
                } else {
                    recordOrientation(AUTO_PORTRAIT)
                }
            }
        }
    }

    private fun recordOrientation(action: String) {
        // An action repeated in a row is stored once, and only the latest 10 are kept.
        if (action != orientationHistory.lastOrNull()) {
            orientationHistory.add(action)
            if (orientationHistory.size > MAX_HISTORY_SIZE) {
                orientationHistory.removeAt(0)
            }
            YunqiLog.debug(TAG, "orientation history: ${orientationHistory.joinToString("->")}")
        }
    }

    /**
     * 是否需要响应 OrientationEvent
     */
    fun isAutoRotateAllowed(): Boolean{
        // Both the helper's own switch and the system auto-rotate setting must allow rotation.
        return sensorEnabled && !isSystemRotationLocked()
    }

    fun isLandscapeEnabled(): Boolean {
        return landscapeEnabled
    }

    fun isPortraitEnabled(): Boolean {
        return portraitEnabled
    }

    fun getScreenChangeListener() = screenChangeListener

    fun getActivityOrientation() = activity.requestedOrientation

    fun isSystemRotationLocked(): Boolean {
        val accelerometerRotation = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        // ACCELEROMETER_ROTATION is 0 when system auto-rotate is off. A missing setting also
        // counts as locked through the default 0.
        return accelerometerRotation == 0
    }

    fun setSensorEnabled(sensorEnabled: Boolean) {
        this.sensorEnabled = sensorEnabled
        if (sensorEnabled) {
            // A device without a usable sensor leaves the flag false and the listener off.
            if (!orientationListener.canDetectOrientation()) {
                YunqiLog.warn(TAG, "no sensor")
                this.sensorEnabled = false
                return
            }
            orientationListener.enable()
        } else {
            orientationListener.disable()
        }
    }

    fun setLandscapeEnabled(landscapeEnabled: Boolean) {
        this.landscapeEnabled = landscapeEnabled
    }

    fun setPortraitEnabled(portraitEnabled: Boolean) {
        this.portraitEnabled = portraitEnabled
    }

    fun setScreenChangeListener(listener: VideoOperateLayout.OnScreenChangeListener?) {
        this.screenChangeListener = listener
    }

    /**
     * getActivityOrientation reads back this same value, which the watchdog compares with the
     * full-screen state.
     */
    fun applyOrientation(orientation: Int) {
        activity.requestedOrientation = orientation
    }

    override fun onDestroy() {
        // Without this the watchdog would keep reposting after destruction.
        handler.removeCallbacksAndMessages(null)
        orientationListener.disable()
        super.onDestroy()
    }

    private fun mapDegreesToOrientation(degrees: Int): Int {
        // OrientationEventListener reports -1 when the device is flat, which ends here.
        if (degrees < 0 || degrees > 360) {
            return UNKNOWN
        }
        // The zones include both ends. For example, 330 and 360 give portrait, 60 reverse
        // landscape, 300 landscape, and 59 or 301 UNKNOWN.
        if (degrees <= EDGE_ANGLE || degrees >= 360 - EDGE_ANGLE) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (degrees >= 90 - EDGE_ANGLE && degrees <= 90 + EDGE_ANGLE) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        if (degrees >= 270 - EDGE_ANGLE && degrees <= 270 + EDGE_ANGLE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        return UNKNOWN
    }
}
