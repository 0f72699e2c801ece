/*
 * Checks for an app update by sending one uncached GET request to the version-check path on the
 * host chosen by UiHostConfig. It returns the HttpResult, or null if building or executing the
 * request throws. A manual check adds manual_check=1, while an automatic check sends no
 * parameters.
 */
package com.oblatia.framework.ui.appupdate

import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.core.LogUtils
import java.util.Calendar

/**
 * 应用版本更新请求
 */
class AppUpdateRequester {
    private val tag = "AppUpdateManager"

    /**
     * 获取当前时间的 GMT 字符串
     */
    private fun currentGmtTime() = (Calendar.getInstance().clone() as Calendar).time.toGMTString()

    /**
     * 版本更新请求
     *
     * @param auto 为 false 时作为手动检查（带 manual_check 参数）
     */
    fun requestUpdate(auto: Boolean): HttpResult<*>? {
        try {
            LogUtils.log(tag, "requestAppUpdate")
            val builder = Mountain.getUncachedInstance(
                UiHostConfig.getHost(UiHostConfig.getHostType()), null
            ).createRequestBuilder()
                .method("GET")
                .path("/v3/app_version/check_update")
            if (!auto) {
                builder.addParam("manual_check", 1)
            }
            return builder.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception was caught above, so callers must handle a null result.
        return null
    }

}
