/*
 * Stores a one-time flag in app preferences recording that the emoji red dot was shown. It reads
 * false until markEmojiRedDotShown stores true.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.PreferenceUtils

object EmojiRedDot {
    const val RED_DOT_KEY = "community_pop_bottom_bar_emoji_red_dot"

    @JvmStatic
    fun isEmojiRedDotShown(): Boolean {
        return PreferenceUtils.getBoolean(AppContextHolder.getContext(), RED_DOT_KEY, false)
    }

    @JvmStatic
    fun markEmojiRedDotShown() {
        PreferenceUtils.putBoolean(AppContextHolder.getContext(), RED_DOT_KEY, true)
    }
}
