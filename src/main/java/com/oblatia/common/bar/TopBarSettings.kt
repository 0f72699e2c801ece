/*
 * Looks up top-bar icon URLs and one other string by group and key, asking ConfigCenter on every
 * call rather than caching. Most getters share the "home_top_bar_icon" group and differ only in
 * the final key, so adding another icon means copying one getter with a new key.
 */
package com.oblatia.common.bar

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.config.ConfigCenter

import kotlin.jvm.JvmStatic

/**
 * Each getter reads one string from the "quavolix_app_setting" config. The result is null when
 * ConfigCenter has no instance and may also be empty, so callers must handle both.
 */
object TopBarSettings {
    /**
     * Only the last argument changes between the icon getters that follow, so a wrong key silently
     * returns another entry or nothing.
     */
    @JvmStatic
    fun getSearchIcon() = ConfigCenter.getInstance()?.getConfigString(
        AppContextHolder.getContext(),
        "quavolix_app_setting",
        "home_top_bar_icon",
        "icon_search"
    )
    /**
     * HomeNavMsgBoxView.reset() treats a null or empty result as a signal to show its bundled
     * message drawable instead.
     */
    @JvmStatic
    fun getMessageIcon() = ConfigCenter.getInstance()?.getConfigString(
        AppContextHolder.getContext(),
        "quavolix_app_setting",
        "home_top_bar_icon",
        "icon_message"
    )

    @JvmStatic
    fun getPublishIcon() = ConfigCenter.getInstance()?.getConfigString(
        AppContextHolder.getContext(),
        "quavolix_app_setting",
        "home_top_bar_icon",
        "icon_publish"
    )

    @JvmStatic
    fun getCameraIcon() = ConfigCenter.getInstance()?.getConfigString(
        AppContextHolder.getContext(),
        "quavolix_app_setting",
        "home_top_bar_icon",
        "icon_camera"
    )

    /**
     * This getter reads a different group from the icon getters, so it can change independently of
     * the top-bar icons.
     */
    @JvmStatic
    fun getBlindBoxContent() = ConfigCenter.getInstance()?.getConfigString(
        AppContextHolder.getContext(),
        "quavolix_app_setting",
        "double_11_blind_box",
        "content"
    )

    /**
     * The String? return type is declared explicitly here. The expression-bodied getters get the
     * same nullable type from the safe call on getInstance().
     */
    @JvmStatic
    fun getSignIcon(): String? {
        return ConfigCenter.getInstance()?.getConfigString(
            AppContextHolder.getContext(),
            "quavolix_app_setting",
            "home_top_bar_icon",
            "icon_sign"
        )
    }
}
