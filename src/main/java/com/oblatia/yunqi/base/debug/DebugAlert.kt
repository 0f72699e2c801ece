package com.oblatia.yunqi.base.debug

import android.app.AlertDialog
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.yunqi.base.utils.YunqiLog

/**
 * Puts a message in front of the developer: a dialog over the top activity in a debuggable build.
 * The message is logged in every build.
 */
object DebugAlert {
    private const val TAG = "DebugAlert"

    @JvmStatic
    fun show(message: String) {
        YunqiLog.warn(TAG, message)
        if (!DebugConfig.isDebug()) {
            return
        }
        val activity = ActivityStackManager.getInstance().topActivity ?: return
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
