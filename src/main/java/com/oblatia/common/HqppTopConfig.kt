/*
 * Holds the top-bar style values and the set of tabs the top-bar area applies to. load fills them
 * either from DebugConfig keys or from the style_template JSON via ConfigReader. Both sources give
 * 1-based tab numbers, which become 0-based indices in enabledTabs. isTabEnabled then combines the
 * enabled flag with that set for callers.
 */
package com.oblatia.common

import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtils
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.ui.config.ConfigCenter
import org.json.JSONObject

/**
 * Top-bar style config read from the "style_template" entry of "quavolix_app_setting", or from
 * debug keys when "hqpp_top_fill_debug" is on.
 */
class HqppTopConfig : BaseConfig() {
    var backgroundUrl: String? = null
    var statusTextColorWhite: Boolean? = null
    var navTextColor: Int? = null
    var msgUnreadBgColor: Int? = null
    var msgUnreadTextColor: Int? = null
    var msgIconUrl: String? = null
    var signedIconUrl: String? = null
    var unsignedIconUrl: String? = null
    var homeCameraIconUrl: String? = null
    var homeSearchIconUrl: String? = null
    var homePublishIconUrl: String? = null
    var ttqCameraPic: String? = null
    var yzjOrderPic: String? = null
    var goBackBtnPic: String? = null
    var searchIconUrl: String? = null
    var searchBgColor: Int? = null
    var searchTextColor: Int? = null
    var textNotHighlightColor: Int? = null

    /**
     * Holds 0-based tab indices; both parsers add to it and isTabEnabled reads it.
     */
    private val enabledTabs = mutableSetOf<Int>()

    /**
     * A "top_page_switch" array of [1, 3] adds indices 0 and 2; a missing key or a non-array value
     * adds nothing.
     */
    private fun parseTopPageSwitch(parent: JSONObject) {
        try {
            val array = parent.optJSONArray("top_page_switch")
            array?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        // 配置的从1开始，我们内部从0开始
                        enabledTabs.add(it.getInt(i) - 1)
                    }
                }
            }

        } catch (e: Exception) {
            // A non-integer element makes getInt throw, and indices added before it stay in the
            // set.
            LogUtils.logError("HqppController", "parseTab", e)
        }
    }

    /**
     * 调试模式下填充配置
     */
    private fun fillDebugConfig() {
        // Sets only the debug-backed fields; goBackBtnPic, ttqCameraPic, yzjOrderPic and
        // textNotHighlightColor are left as they were.
        val debug = DebugConfig
        val debugConfig = debug.getInstance()
        // 是否开启
        setEnabled(debug.getInstance().getBoolean("enable_hqpp_top", false))
        // 是否启用的 tab 列表
        parseTabList(debug.getInstance().getString("enable_hqpp_tabs"))
        // 背景图片
        backgroundUrl = debug.getInstance().getString("hqpp_backgroundUrl")
        // 状态栏白色文字
        statusTextColorWhite =
            ConfigReader.readDebugValue("hqpp_statusTextColorWhite") { o, k -> o.getBoolean(k, true) }
        // 导航栏文字颜色
        navTextColor = ConfigReader.readDebugColor("hqpp_navTextColor")
        // 消息红点背景颜色
        msgUnreadBgColor = ConfigReader.readDebugColor("hqpp_msgUnreadBgColor")
        // 消息红点文字颜色
        msgUnreadTextColor = ConfigReader.readDebugColor("hqpp_msgUnreadTextColor")
        // 消息图标
        msgIconUrl = debugConfig.getString("hqpp_msgIconUrl")
        signedIconUrl = debugConfig.getString("hqpp_signedIconUrl")
        unsignedIconUrl = debugConfig.getString("hqpp_unsignedIconUrl")
        homeCameraIconUrl = debugConfig.getString("hqpp_homeCameraIconUrl")
        homeSearchIconUrl = debugConfig.getString("hqpp_homeSearchIconUrl")
        homePublishIconUrl = debugConfig.getString("hqpp_homePublishIconUrl")
        // 搜索配置
        searchIconUrl = debugConfig.getString("hqpp_searchIconUrl")
        searchBgColor = ConfigReader.readDebugColor("hqpp_searchBgColor")
        searchTextColor = ConfigReader.readDebugColor("hqpp_searchTextColor")
    }

    /**
     * Reads a comma list such as "1, 3" into indices 0 and 2. A null string adds nothing. An empty
     * or non-numeric entry throws, which is logged and ends the loop with earlier entries kept.
     */
    private fun parseTabList(tabs: String?) {
        try {
            tabs?.split(",")?.let { list ->
                for (tab in list) {
                    enabledTabs.add(tab.trim().toInt() - 1)
                }
            }
        } catch (e: Exception) {
            LogUtils.logError("HqppController", "parseTab", e)
        }
    }

    override fun load() {
        super.load()
        val debug = DebugConfig
        // 用于调试模式下填充配置
        if (debug.getInstance().getBoolean("hqpp_top_fill_debug", false)) {
            fillDebugConfig()
            // Returning skips the JSON read, so only the debug keys shape this config.
            return
        }
        try {
            val appConfig =
                ConfigCenter.getInstance()?.getJsonObjectFor(FrameworkApplication.getContext(), "quavolix_app_setting", "style_template")
            LogUtils.logInfo("HqppController", "readTopConfig\n${appConfig?.toString()}")
            // Passed on even when null, before any field is touched.
            setConfigJson(appConfig)
            appConfig?.let {
                setEnabled(ConfigReader.readBoolean(it, "top_switch") ?: false)
                parseTopPageSwitch(it)
                backgroundUrl = ConfigReader.readString(it, "top_bg_pic")
                statusTextColorWhite =
                    ConfigReader.readBoolean(it, "top_navigation_bar_color")?.let { b -> !b }
                navTextColor = ConfigReader.readColor(it, "top_text_color")
                goBackBtnPic = ConfigReader.readString(it, "top_goback_btn_pic")

                msgIconUrl = ConfigReader.readString(it, "top_msg_icon_pic")
                msgUnreadBgColor = ConfigReader.readColor(it, "top_msg_bg_color")
                msgUnreadTextColor = ConfigReader.readColor(it, "top_msg_text_color")

                // The unsigned icon comes from "top_sign_pic" and the signed one from
                // "top_sign_in_pic" below.
                unsignedIconUrl = ConfigReader.readString(it, "top_sign_pic")
                homeCameraIconUrl = ConfigReader.readString(it, "top_camera_icon_pic")
                homeSearchIconUrl = ConfigReader.readString(it, "top_search_icon_pic")
                homePublishIconUrl = ConfigReader.readString(it, "top_publish_icon_pic")

                signedIconUrl = ConfigReader.readString(it, "top_sign_in_pic")

                ttqCameraPic = ConfigReader.readString(it, "top_ttq_camera_pic")
                yzjOrderPic = ConfigReader.readString(it, "top_yzj_order_pic")

                // Search values use the "home_" keys, not "top_".
                searchIconUrl = ConfigReader.readString(it, "home_search_icon_pic")
                searchBgColor = ConfigReader.readColor(it, "home_search_bg_color")
                searchTextColor = ConfigReader.readColor(it, "home_search_text_color")

                textNotHighlightColor = ConfigReader.readColor(it, "top_text_not_highlight_color")
            }
        } catch (e: Exception) {
            // Only logged, and fields already assigned keep their new values.
            LogUtils.logError("HqppController", "readTopConfig", e)
        }
    }

    /**
     * 指定序列的 tab 是否开启专区，-1 表示任意 tab
     */
    fun isTabEnabled(index: Int): Boolean {
        // With enabledTabs {0, 2} and the config enabled, index 2 and index -1 give true and index
        // 1 gives false; when isEnabled() is false every index gives false.
        return isEnabled() && (if (index == -1) enabledTabs.isNotEmpty() else enabledTabs.contains(index))
    }
}
