/*
 * Checks the network whenever onNetChangeEvent arrives on the main thread, and toasts when
 * playback starts using mobile data or loses the network. Each check compares against remembered
 * state, so a toast appears only on a transition and only while the checker reports playing. Both
 * checks also return the current state when called directly.
 */
package com.oblatia.yunqi.base.video

import android.arch.lifecycle.LifecycleOwner
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.ui.event.MutableIntEvent
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.yunqi.base.net.RequestHandler
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.YunqiLog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NetCheckHelper constructor(context: LifecycleOwner) : AutoReleaseLifecycleObserver(context, true) {

    companion object {
        private const val TAG = "YunqiVideo_NetCheckHelper"

        private const val STATE_ON = 1
        private const val STATE_OFF = 0
    }

    private var checker: Playable? = null

    /**
     * Read once at construction, so the first loss after that can toast.
     */
    private var lastHasNet: Boolean = RequestHandler.isNetworkAvailable()

    var noNetNotify = true
    var flowNotify = true

    var flowTip = "正在使用流量播放"

    var noNetTip = "网络不见了，请检查网络"

    /**
     * Starts off, so being on mobile data at the first check counts as a transition.
     */
    private var lastFlowState = STATE_OFF

    fun setPlayChecker(checker: Playable) {
        this.checker = checker
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetChangeEvent(event: MutableIntEvent) {
        YunqiLog.debug(TAG, "onNetChangeEvent：hasNet=${RequestHandler.isNetworkAvailable()}，isWifi=${RequestHandler.isWifiAvailable()}")
        checkNoNetwork(noNetNotify)
        checkMobileFlow(flowNotify)
    }

    fun checkMobileFlow(notify: Boolean = true): Boolean {
        val hasNet = RequestHandler.isNetworkAvailable()
        if (!hasNet) {
            return false
        }

        // Any available network that isn't Wi-Fi counts as mobile data.
        val flowState = if (RequestHandler.isWifiAvailable()) STATE_OFF else STATE_ON
        if (flowState != lastFlowState) {
            if (notify && flowState == STATE_ON) {
                if (checker?.isPlaying() == true) {
                    ToastUtil.showToast(FrameworkApplication.getContext(), flowTip)
                }
            }
            // Stored whether or not a toast was shown, so a switch to mobile data while paused is
            // never announced later.
            lastFlowState = flowState
        }

        return flowState == STATE_ON
    }

    fun checkNoNetwork(notify: Boolean = true): Boolean {
        val hasNet = RequestHandler.isNetworkAvailable()
        if (!hasNet) {
            if (notify && lastHasNet) {
                if (checker?.isPlaying() == true) {
                    // lastHasNet turns false only when the toast is shown, so a loss while not
                    // playing leaves it true and a later check during playback still toasts.
                    lastHasNet = false
                    ToastUtil.showToast(FrameworkApplication.getContext(), noNetTip)
                }
            }
        } else {
            lastHasNet = true
        }
        return !hasNet
    }
}
