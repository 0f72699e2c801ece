/*
 * Sends community API error reports to the APM reporter as ERROR_OTHER. Each report is tagged with
 * the top Activity's simple class name and a fixed description for its kind. The supplied map is
 * flattened into one detail string.
 */
package com.velmefen.seeyou.community.ui.util

import app.community.proxy.CommunityApmReporter
import com.oblatia.common.new_apm.model.ErrorType
import com.oblatia.framework.lifecycle.ActivityStackManager

/**
 * 类的功能描述：错误上报相关公共方法
 */
object ErrorReportUtils {
    /**
     * 拼接Map参数
     */
    private fun joinMapEntries(map: HashMap<String, String>): String {
        val sb = StringBuilder()
        // Entries are appended as key=value with nothing between pairs, in HashMap iteration
        // order, so {a=1, b=2} may give a=1b=2. An empty map gives an empty string.
        map.entries.forEach {
            sb.append(it.key).append("=").append(it.value)
        }
        return sb.toString()
    }

    /**
     * 上报非200状态码错误
     */
    @JvmStatic
    fun reportNon200Error(map: HashMap<String, String>) {
        val activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        // The top Activity's simple class name is reported as the error source, empty when no
        // Activity is open.
        val activityName = activity?.javaClass?.simpleName ?: ""
        CommunityApmReporter.reportError(activityName, "社区核心接口非200状态码错误监控上报", joinMapEntries(map), ErrorType.ERROR_OTHER)
    }

    /**
     * 上报OSS上传错误
     */
    @JvmStatic
    fun reportOssUploadError(map: HashMap<String, String>) {
        val activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity()
        val activityName = activity?.javaClass?.simpleName ?: ""
        CommunityApmReporter.reportError(activityName, "社区核心接口OSS文件上传错误上报", joinMapEntries(map), ErrorType.ERROR_OTHER)
    }
}
