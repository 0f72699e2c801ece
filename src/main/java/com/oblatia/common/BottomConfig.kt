/*
 * Holds the bottom tab bar's style values. load reads the "style_template" JSON of
 * "quavolix_app_setting" through ConfigCenter and passes it to setConfigJson. It then fills the
 * enabled flag, colors and icon picture strings through ConfigReader. Colors become ARGB ints and
 * pictures become non-empty strings, and a missing or unusable key leaves its field null. When the
 * debug key "hqpp_bottom_fill_debug" is on, load returns after fillDebugConfig and reads nothing
 * from the setting.
 */
package com.oblatia.common

import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtils
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.ui.config.ConfigCenter

class BottomConfig : BaseConfig() {
    /**
     * Null until load assigns it; every field here keeps its old value when the setting object is
     * null.
     */
    var bgColorPic: String? = null
    var msgBgColor: Int? = null // 消息红点背景颜色
    var msgTextColor: Int? = null // 消息红点文字颜色
    var highlightTextColor: Int? = null // 高亮色
    var textColor: Int? = null // 文字色值
    var homeHighlightIconPic: String? = null
    var homeIconPic: String? = null
    var homeCeilingIconPic: String? = null
    var homeRefreshIconPic: String? = null // 刷新icon
    var homeCeilingBgPic: String? = null
    var recordHighlightIconPic: String? = null // 记录icon
    var recordIconPic: String? = null // 记录icon
    var ttqHighlightIconPic: String? = null
    var ttqIconPic: String? = null
    var yzjHighlightIconPic: String? = null
    var yzjIconPic: String? = null
    var meHighlightIconPic: String? = null // 我的icon
    var meIconPic: String? = null // 我的icon

    private fun fillDebugConfig() {
    }

    override fun load() {
        super.load()
        val debug = DebugConfig
        // 用于调试模式下填充配置
        if (debug.getInstance().getBoolean("hqpp_bottom_fill_debug", false)) {
            fillDebugConfig()
            // Returning here skips the setting read entirely, so the fields keep what they held
            // before.
            return
        }
        try {
            val appConfig =
                ConfigCenter.getInstance()?.getJsonObjectFor(FrameworkApplication.getContext(), "quavolix_app_setting", "style_template")
            LogUtils.logInfo("HqppController", "readBottomConfig\n${appConfig?.toString()}")
            // Called before the null check, so a missing setting is passed on as null too.
            setConfigJson(appConfig)
            appConfig?.let {
                // 是否开启
                setEnabled(ConfigReader.readBoolean(it, "bottom_switch") ?: false)
                bgColorPic = ConfigReader.readString(it, "bottom_bg_color_pic")

                // Colors come through readColor, so a "#RRGGBBAA" value such as "#FF000080" is
                // stored as the ARGB of "#80FF0000".
                highlightTextColor = ConfigReader.readColor(it, "bottom_text_highlight_color")
                textColor = ConfigReader.readColor(it, "bottom_text_color")
                msgBgColor = ConfigReader.readColor(it, "bottom_msg_bg_color")
                msgTextColor = ConfigReader.readColor(it, "bottom_msg_text_color")

                homeHighlightIconPic = ConfigReader.readString(it, "bottom_home_highlight_icon_pic")
                homeIconPic = ConfigReader.readString(it, "bottom_home_icon_pic")

                homeCeilingIconPic = ConfigReader.readString(it, "bottom_home_ceiling_icon_pic")
                homeCeilingBgPic = ConfigReader.readString(it, "bottom_home_ceiling_bg_pic")

                homeRefreshIconPic = ConfigReader.readString(it, "bottom_home_refresh_icon_pic")

                recordHighlightIconPic = ConfigReader.readString(it, "bottom_record_highlight_icon_pic")
                recordIconPic = ConfigReader.readString(it, "bottom_record_icon_pic")

                ttqHighlightIconPic = ConfigReader.readString(it, "bottom_ttq_highlight_icon_pic")
                ttqIconPic = ConfigReader.readString(it, "bottom_ttq_icon_pic")

                yzjHighlightIconPic = ConfigReader.readString(it, "bottom_yzj_highlight_icon_pic")
                yzjIconPic = ConfigReader.readString(it, "bottom_yzj_icon_pic")

                meHighlightIconPic = ConfigReader.readString(it, "bottom_me_highlight_icon_pic")
                meIconPic = ConfigReader.readString(it, "bottom_me_icon_pic")
            }
        } catch (e: Exception) {
            // Failures while fetching are only logged, and fields assigned before the throw keep
            // their new values.
            LogUtils.logError("HqppController", "readBottomConfig", e)
        }
    }

}
