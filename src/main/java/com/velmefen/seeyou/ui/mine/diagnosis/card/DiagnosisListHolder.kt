/*
 * Inflates the diagnosis list layout and builds a banner header and a grid card over that same
 * view. Both are rendered during construction, and each exposure is passed on to both.
 */
package com.velmefen.seeyou.ui.mine.diagnosis.card

import android.support.annotation.MainThread
import android.view.ViewGroup
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.BannerConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.period.base.R

/**
 * 诊断列表卡片容器，负责串联 banner 与功能 grid。
 */
@MainThread
class DiagnosisListHolder(
    config: BannerConfig?,
    section: MineSection?,
    list: List<MineItemModel>?
) : BaseMineCard(config) {
    var container: ViewGroup? = null
        private set
    private val mineHolder: MineBannerHolder
    private val diagnosisHolder: MineGridCard

    init {
        // Inflating with a null parent leaves the root without parent layout params. A root that
        // is not a ViewGroup makes container null, and both sub-holders then receive null.
        val view = ViewInflaterProvider.from(activity).getLayoutInflater()
            .inflate(R.layout.layout_diagnosis_list, null)
        container = view as? ViewGroup
        mineHolder = MineBannerHolder(config, container, section, list)
        diagnosisHolder = MineGridCard(config, container, section, list)
        // Applied after the sub-holders exist but before they render. Compact style uses a rounded
        // drawable; otherwise a plain color is used.
        applyBackground()
        mineHolder.render()
        diagnosisHolder.render()
    }

    /**
     * The banner header reports first, then the grid.
     */
    override fun onExposed() {
        mineHolder.onExposed()
        diagnosisHolder.onExposed()
    }

    private fun applyBackground() {
        try {
            if (isCompactStyle(styleConfig)) {
                container?.background = ThemeManager.getInstance().getDrawable(R.drawable.white_all_radius_8)
            } else {
                container?.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.white_an))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
