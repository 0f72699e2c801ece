/*
 * Shows a diagnosis entry card in a host container and switches the ad banner and exposure
 * tracking around it. The first call goes through loadCard, which finds the container and binds ad
 * tracking once, then re-enters dispatchCard2. Later calls go straight to fetchCard. In async mode
 * the model is read from styleConfig on a background task, and nothing renders while that config
 * is missing or not ready. In sync mode the passed model renders at once, wrapped in a
 * DiagnosisListHolder whose exposure is tracked.
 */
package com.velmefen.seeyou.ui.mine.diagnosis.card

import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.BannerConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisHomeCardModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.PeriodBaseCallMainProtocal
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.period.base.R
import com.oblatia.sdk.common.taskold.AsyncTaskHelper
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import com.quavolix.wukong.analytics.entity.AnalyticsEntity
import com.quavolix.wukong.analytics.entity.PageContext
import com.quavolix.wukong.pagetrack.PageManager
import com.quavolix.wukong.pagetrack.listener.ExposureListener

/**
 * 诊断首页：拉取并展示问诊入口卡片，同时控制广告与埋点上报。
 */
class DiagnosisHomeCard(
    config: BannerConfig?,
    private val useAsync: Boolean
) : BaseMineCard(config) {

    /**
     * Found by findContainer. Each non-null render clears it and adds one new DiagnosisListHolder
     * view.
     */
    var container: ViewGroup? = null
    /**
     * Set only after shouldDefer passes, so a deferred first call leaves it false and the next
     * call retries the whole loadCard setup.
     */
    var isRequested = false
    /**
     * Set in fetchCard and cleared at the end of renderCard, even for a null model. Calls arriving
     * in between are dropped, not queued.
     */
    var isLoading = false

    @JvmOverloads
    fun dispatchCard2(cardModel: DiagnosisHomeCardModel? = null) {
        if (isLoading) return
        if (isRequested) {
            if (shouldDefer()) return
            fetchCard(cardModel)
        } else {
            loadCard(cardModel)
        }
    }

    /**
     * One-time setup before the first fetch. A null container or fragment at this moment is not
     * looked at again, because isRequested is now true.
     */
    @JvmOverloads
    fun loadCard(cardModel: DiagnosisHomeCardModel? = null) {
        if (shouldDefer()) return
        isRequested = true
        findContainer()
        bindAdTracking()
        // isRequested is already true here, so this call takes the fetch branch and checks
        // shouldDefer a second time.
        dispatchCard2(cardModel)
    }

    private fun fetchCard(cardModel: DiagnosisHomeCardModel?) {
        isLoading = true
        // Sync mode renders the caller's model on the current thread. Async mode does not use the
        // argument.
        if (!useAsync) {
            renderCard(cardModel)
            return
        }
        AsyncTaskHelper.execute(AppContextHolder.getContext(), true, "", object : AsyncTaskHelper.TaskCallback {
            override fun onExcute(): Any? = styleConfig?.getCardModel()

            override fun onFinish(result: Any?) {
                // A result that is not a DiagnosisHomeCardModel becomes null, so nothing is
                // redrawn but isLoading is still reset.
                renderCard(result as? DiagnosisHomeCardModel)
            }
        })
    }

    private fun renderCard(cardModel: DiagnosisHomeCardModel?) {
        if (cardModel != null) {
            applyMargins()
            // Cleared first, so repeated renders replace the previous holder instead of stacking.
            container?.removeAllViews()
            val (section, list) = buildSection(cardModel)
            showBanner()
            var holder = DiagnosisListHolder(config, section, list)
            holder.container?.let {
                container?.addView(it)
                trackCardExposure(0, holder)
            }
        }
        isLoading = false
    }

    /**
     * Only async mode can defer; sync mode always proceeds. Deferring also hides the container and
     * turns the ad banner off.
     */
    private fun shouldDefer(): Boolean {
        // 异步模式下配置未就绪时先隐藏入口
        val config = styleConfig
        if (useAsync && (config == null || !config.isReady())) {
            hideBanner()
            return true
        }
        return false
    }

    private fun hideBanner() {
        // Visibility is set before the protocol call, so it stays in effect even if that call
        // throws and the exception is swallowed.
        try {
            container?.visibility = View.GONE
            ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
                .initADBanner(false, isCompactStyle(styleConfig), fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showBanner() {
        try {
            container?.visibility = View.VISIBLE
            ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
                .initADBanner(true, isCompactStyle(styleConfig), fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildSection(cardModel: DiagnosisHomeCardModel): Pair<MineSection, List<MineItemModel>> {
        val section = MineSection().apply {
            id = cardModel.id
            icon = cardModel.icon
            title = cardModel.name
            uri = cardModel.more_uri
            // has_more is only turned on here. With an empty or null uri it keeps MineSection's
            // own default.
            if (!uri.isNullOrEmpty()) {
                has_more = true
            }
            more_text = cardModel.more_text
        }
        val list = mutableListOf<MineItemModel>()
        cardModel.list?.forEach { dto ->
            list.add(MineItemModel().apply {
                id = dto.id
                title = dto.name
                // Falls back to -1 when the id cannot be derived. Long.toInt keeps only the low 32
                // bits of larger values.
                asso_id = try {
                    parseAssoId(dto).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.log("HomeDiagnosisViewModel", "getAssoId_2")
                    -1
                }
                icon = dto.icon
                uri = dto.uri
                more_text = dto.more_text
            })
        }
        return section to list
    }

    /**
     * Reads the info_id parameter from the item uri through the main-app protocol and keeps only a
     * Long result. For example, a Long 42 gives 42, while null, any other type or an exception
     * gives -1.
     */
    private fun parseAssoId(dto: DiagnosisItemModel): Long {
        return try {
            val value = ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
                .getRedirectUrlParams(dto.uri, "info_id")
            value as? Long ?: -1L
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("HomeDiagnosisViewModel", "getAssoId_1")
            -1L
        }
    }

    private fun findContainer() {
        container = findBannerViewById(R.id.lhnmh_ll_root_wenzhen) as? ViewGroup
    }

    /**
     * Compact style gets 12dp side margins converted to pixels; otherwise the margins are 0.
     * Default MarginLayoutParams are created when none exist, and params of another type are left
     * as they are.
     */
    private fun applyMargins() {
        container?.let { group ->
            val margin = if (isCompactStyle(styleConfig)) {
                DeviceUtils2.dpToPx(AppContextHolder.getContext(), 12f)
            } else {
                0
            }
            if (group.layoutParams == null) {
                group.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            (group.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = margin
            (group.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = margin
        }
    }

    private fun bindAdTracking() {
        val view = container
        val frag = fragment
        if (view == null || frag == null) {
            return
        }
        PageManager.track(
            view,
            PageContext.newBuilder().setFragment(frag).setEventName("lhnmh_ll_root_wenzhen_ad").setCheckVisible(true).setListener(object : ExposureListener {
                // Reports on every callback whatever isVisible says. shouldIgnore below never
                // filters.
                override fun onExposure(isVisible: Boolean, impressionKey: String?, key: AnalyticsEntity?) {
                    try {
                        ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
                            .callJIngqiBannerTool_stockReport(activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun shouldIgnore(impressionKey: String?, key: AnalyticsEntity?): Boolean = false
            }).build()
        )
    }

    fun dispatchCardNoArgs() {
        this.dispatchCard2()
    }

    fun loadCardNoArgs() {
        this.loadCard()
    }

    private fun parseModel(data: String?): MineModel? {
        return try {
            if (StringUtils.isEmpty(data)) {
                null
            } else {
                Gson().fromJson<MineModel>(data, object : TypeToken<MineModel>() {}.type)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The event name embeds the position and the holder hash: position 0 and hash 12345 give
     * lhnmh_ll_root_wenzhen_bi_0_12345. Each new holder is therefore tracked under its own key,
     * attached to the card container.
     */
    private fun trackCardExposure(postion: Int, holder: DiagnosisListHolder) {
        PageManager.track(container, PageContext.newBuilder().setFragment(fragment).setEventName("lhnmh_ll_root_wenzhen_bi_${postion}_${holder.hashCode()}").setCheckVisible(true).setVisibleRatio(1.0f).setListener(CardImpressionListener(holder)).build())
    }

    /**
     * Forwards every exposure to the holder whatever isVisible says, and swallows its exceptions
     * so they do not reach the tracking library.
     */
    class CardImpressionListener(private val holder: DiagnosisListHolder) : ExposureListener {
        override fun onExposure(isVisible: Boolean, impressionKey: String?, key: AnalyticsEntity?) {
            try {
                holder.onExposed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun shouldIgnore(impressionKey: String?, key: AnalyticsEntity?): Boolean = false
    }
}
