/*
 * Binds the header bar of the diagnosis list. It looks up the header views inside the shared
 * container, fills them from a MineSection and then sizes them by style. render must run before
 * onExposed, because that reads the position tag and arrow text set during rendering. Tapping the
 * more arrow opens the item, jumps to the section uri and posts an entry report.
 */
package com.velmefen.seeyou.ui.mine.diagnosis.card

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.BannerConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.StringUtils

/**
 * 诊断列表的 banner 标题栏。
 */
class MineBannerHolder(
    config: BannerConfig?,
    val container: ViewGroup?,
    val section: MineSection?,
    val gridItems: List<MineItemModel>?
) : BaseMineCard(config) {
    private var iconView: LoaderImageView? = null
    private var bannerLayout: RelativeLayout? = null
    private var arrowView: TextView? = null
    private var rootLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var lineView: View? = null
    private var hasLine: Boolean = false

    fun render() {
        bindViews(container)
        bindSection(section)
        applyStyle()
    }

    override fun onExposed() {
        // 没有 section 时也上报，只有明确没有“更多”时跳过
        if (section?.has_more != false) {
            // The position comes from the tag set in bindViews, always 1. The arrow text is passed
            // only when getText returns a String; otherwise null is passed.
            reportExposure(bannerLayout?.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int, arrowView?.text as? String, null, null)
        }
    }

    private fun bindViews(root: ViewGroup?) {
        bannerLayout = root?.findViewById<View>(R.id.idl_rl_mine_banner_title) as? RelativeLayout
        titleView = root?.findViewById<View>(R.id.idl_tv_mine) as? TextView
        lineView = root?.findViewById(R.id.idl_mine_line)
        rootLayout = root?.findViewById<View>(R.id.idl_ll_root) as? LinearLayout
        arrowView = root?.findViewById<View>(R.id.idl_tv_mine_banner_rightarrow) as? TextView
        iconView = root?.findViewById<View>(R.id.idl_iv_layoutminelist_icon) as? LoaderImageView
        // Fixed position 1 for this header, read back by both the click report and the exposure
        // report.
        bannerLayout?.setTag(R.id.homediagnosisviewmodel_bi_postion, 1)
    }

    private fun bindSection(section: MineSection?) {
        // Without a section the views keep their inflated state, and only applyStyle still changes
        // them.
        val sec = section ?: return
        hasLine = sec.has_line

        if (sec.is_hide) {
            bannerLayout?.visibility = View.GONE
        } else {
            bannerLayout?.visibility = View.VISIBLE
            if (StringUtils.isEmpty(sec.icon)) {
                iconView?.visibility = View.GONE
            } else {
                loadIcon(iconView, sec.icon, 24)
            }
        }

        if (sec.more_text.isNullOrBlank()) {
            arrowView?.visibility = View.GONE
            arrowView?.setOnClickListener(null)
        } else {
            arrowView?.visibility = View.VISIBLE
            arrowView?.setText(sec.more_text)
            arrowView?.setOnClickListener {
                // Two separate models are built. The first carries tracking fields with asso_id 0
                // for openItem; the second carries the target attr and uri for jumpToItem.
                val mineItemModel = MineItemModel().apply {
                    asso_id = 0
                    trace_type = sec.trace_type
                    title = sec.title
                }
                openItem(activity, mineItemModel)

                val mineItem = MineItemModel().apply {
                    attr_text = sec.attr_text
                    attr_id = sec.attr_id
                    uri_type = sec.uri_type
                    uri = sec.uri
                }
                jumpToItem(activity, mineItem)
                postHomeEntry(bannerLayout?.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int, arrowView?.text as? String, null, null)
            }
        }

        // The title is set even when the bar is hidden.
        titleView?.setText(sec.title)
    }

    /**
     * Runs after bindSection, so its icon visibility wins. Compact style shows the icon view even
     * when bindSection hid it for an empty icon, and the regular style always hides it. Compact
     * gives a 44dp bar with a 15sp title; regular gives 52dp and 17sp, since setTextSize(float)
     * uses sp.
     */
    private fun applyStyle() {
        val compact = isCompactStyle(styleConfig)
        val bannerHeight: Int
        val titleSize: Float
        val iconVisible: Boolean
        if (compact) {
            bannerHeight = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 44F)
            titleSize = 15F
            iconVisible = true
        } else {
            bannerHeight = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 52F)
            titleSize = 17F
            iconVisible = false
        }
        titleView?.setTextSize(titleSize)
        // No height is applied if the bar has no layout params yet.
        bannerLayout?.layoutParams?.apply {
            height = bannerHeight
        }
        if (iconVisible) {
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
    }

}
