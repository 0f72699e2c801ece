/*
 * Builds the tab strip above the emoji pager: each entry of tabs becomes one clickable icon in a
 * MagicIndicator, and that indicator is bound to viewPager so that taps and page swipes stay in
 * sync. Group tabs of type 0 load their icon from group_url and can show a red dot. The dot's
 * state is stored in preferences under a key per group_id, so it outlives this object. Selecting
 * such a tab hides the dot for good. setupIndicator can be called again with the same layout,
 * because it first clears what an earlier call added.
 */
package com.oblatia.framework.ui.widgets.emoji.tab

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.PreferenceUtils
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * emoji面板的Tab指示器
 */
class EmojiTabIndicator(
    val emojiTabLayout: FrameLayout, // 用来存放图标的FrameLayout
    val tabs: List<ExpressionTab>,
    val viewPager: ViewPager // 内容VP
) {
    /**
     * Red-dot flags are kept in shared preferences, not in fields, so every indicator instance
     * sees the same state for a given group_id.
     */
    companion object {
        private const val LARGE_RED_DOT_PREFIX = "LARGE_EXPRESSION_RED_DOT"
        /**
         * Builds the preference key from the prefix and the group id, e.g. group_id 12 gives
         * "LARGE_EXPRESSION_RED_DOT_12".
         */
        private fun getRedDotKey(tab: ExpressionTab): String {
            return LARGE_RED_DOT_PREFIX + "_" + tab.group_id
        }

        /**
         * 返回小红点是否已经展示了
         */
        @JvmStatic
        fun hasRedDot(tab: ExpressionTab): Boolean {
            // Returns true only after setRedDotShown has stored true for this tab's group_id; the
            // default false means the dot is still to be shown.
            return PreferenceUtils.getBoolean(AppContextHolder.getAppContext(), getRedDotKey(tab), false)
        }

        /**
         * 使用之后标记不展示
         */
        @JvmStatic
        fun setRedDotShown(tab: ExpressionTab) {
            // Stores true under the tab's key, after which hasRedDot returns true and later setups
            // keep the dot hidden.
            PreferenceUtils.putBoolean(AppContextHolder.getAppContext(), getRedDotKey(tab), true)
        }
    }

    // 初始化指示器，并且承载之
    fun setupIndicator() {
        // Without this, each repeated setup would stack another indicator inside emojiTabLayout.
        emojiTabLayout.removeAllViews() // 清除上次的
        val emojiTabIndicatorView =
            LayoutInflater.from(emojiTabLayout.context).inflate(R.layout.custom_emoji_panel_tab_indicator, emojiTabLayout, false)
        emojiTabLayout.addView(emojiTabIndicatorView)
        val magicIndicator = emojiTabIndicatorView.findViewById<MagicIndicator>(R.id.emoji_magic_indicator)
        val navigator = CommonNavigator(emojiTabLayout.context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            // No sliding indicator is drawn; the selected tab is marked only by the background set
            // in onSelected.
            override fun getIndicator(context: Context?): IPagerIndicator? {
                return null
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = CommonPagerTitleView(context)
                val emojiTabItemView =
                    LayoutInflater.from(context).inflate(R.layout.custom_emoji_panel_tab_itemview, null, false)
                val iv = emojiTabItemView.findViewById<LoaderImageView>(R.id.emojiTabItemIv)
                val redDotIv = emojiTabItemView.findViewById<ImageView>(R.id.emojiTabItemRedDotIv)
                // The dot starts hidden, so only type 0 tabs whose flag is unset ever show it;
                // other types keep it GONE.
                redDotIv?.visibility = View.GONE

                val tab = tabs[index]
                // Only type 0 tabs get an image from group_url, loaded at 24dp square with
                // transparent placeholder, failure and retry drawables; other tab types load
                // nothing into iv here.
                if (tab.type == 0) { // 类型0加载图片显示
                    ImageLoader.getInstance().loadImage(AppContextHolder.getAppContext(),
                        iv,
                        tab.group_url,
                        ImageLoadOptions().apply {
                            width = DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 24f)
                            height = DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 24f)
                            placeholder = R.drawable.bg_transparent
                            failureHolder = R.drawable.bg_transparent
                            retryHolder = R.drawable.bg_transparent
                        },
                        null
                    )
                    if (!hasRedDot(tab)) {
                        redDotIv?.visibility = View.VISIBLE
                    }
                }
                // A tap animates the pager to this page; the selected and deselected callbacks
                // below then fire through the ViewPagerHelper binding rather than from this
                // listener.
                emojiTabItemView.setOnClickListener {
                    viewPager.setCurrentItem(index, true)
                }
                titleView.setContentView(emojiTabItemView)
                titleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onDeselected(
                        index: Int,
                        totalCount: Int
                    ) {
                        // Clears the highlight when another tab becomes the current page.
                        emojiTabItemView.findViewById<View>(R.id.emojiTabItemBg)?.setBackgroundResource(R.drawable.bg_transparent)
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onSelected(
                        index: Int,
                        totalCount: Int
                    ) {
                        // The selected tab is shown only by this background swap.
                        emojiTabItemView.findViewById<View>(R.id.emojiTabItemBg)?.setBackgroundResource(R.drawable.emojipanel_tab_bg)
                        // Selecting a type 0 tab, whether by tap or by swiping the pager, hides
                        // its dot and stores the flag, so it stays hidden after later setups.
                        if (tabs[index].type == 0) {
                            redDotIv?.visibility = View.GONE
                            setRedDotShown(tabs[index])
                        }
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }
                }
                return titleView
            }
        }
        magicIndicator?.navigator = navigator
        // Binding forwards the pager's scroll and selection events to the navigator, which drives
        // onSelected and onDeselected above; the navigator must be assigned first.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
