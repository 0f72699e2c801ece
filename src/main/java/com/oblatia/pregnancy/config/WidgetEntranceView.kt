/*
 * A frame layout that decides at construction whether to show a text entrance to a second page. It
 * shows only when the subscription AB flag is hit and no restriction applies. In that case it
 * reads the host activity's page name through WidgetEntranceContext and maps it to a config
 * position and a statistics page label. The configured text is shown only when that config is
 * enabled. A click sends a click event and opens the configured URL, while exposure tracking sends
 * an exposure event. Both events use the same event name, with action 2 for a click and 1 for an
 * exposure.
 */
package com.oblatia.pregnancy.config

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.exposure.ExposureHelper
import app.fragment.FragmentHost
import com.quavolix.utils.RestrictionUtils
import com.quavolix.wukong.analytics.entity.PageContext
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.statistics.StatisticsManager
import com.oblatia.framework.ui.subscribe.SubscribeManager
import com.oblatia.period.base.R
import com.oblatia.pregnancy.data.WidgetEntranceSecondPageEntranceConfig
import com.oblatia.yunqi.base.utils.JumpUtils

class WidgetEntranceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var entranceText: TextView? = null
    /**
     * Read once, on first access during init, so later AB changes do not affect a view that is
     * already built.
     */
    private val isInAb by lazy {
        SubscribeManager.getInstance().isAbHit
    }

    /**
     * 是否忽略自动曝光上报
     */
    var ignoreAutoExposure = false

    init {
        if (isInAb && !RestrictionUtils.isRestricted()) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_widget_entrance,
                this,
                true
            )
            entranceText = view?.findViewById(R.id.entrance_text)
            var config: WidgetEntranceSecondPageEntranceConfig? = null
            var biPage = ""
            // A page name is found only when the host activity also implements
            // WidgetEntranceContext; otherwise the when matches nothing, config stays null and the
            // view is hidden.
            val activity = (context as? FragmentHost)?.fragmentActivity
            when (if (activity is WidgetEntranceContext) activity.pageName else null) {
                "IntelTodayReportV3Activity" -> {
                    biPage = "今日密报页"
                    config = WidgetEntranceConfig.findSecondPageEntrance(1)
                }

                "FullCircleDailyReportActivity" -> {
                    biPage = "今日密报页"
                    config = WidgetEntranceConfig.findSecondPageEntrance(2)
                }

                "MotherBabyWeekChangedActivity" -> {
                    biPage = "孕期周变化页"
                    config = WidgetEntranceConfig.findSecondPageEntrance(3)
                }

                "MotherDailyReportActivity", "DailyReportPostPartumRecoveryActivity" -> {
                    biPage = "今日密报页"
                    config = WidgetEntranceConfig.findSecondPageEntrance(4)
                }

                "BabyWeekChangedActivity" -> {
                    biPage = "宝宝变化页"
                    config = WidgetEntranceConfig.findSecondPageEntrance(5)
                }
            }
            // show must be exactly true, so a null config or a null show hides the view. Example:
            // on MotherBabyWeekChangedActivity, position 3 is looked up and events are labelled
            // 孕期周变化页.
            if (config?.show == true) {
                visibility = View.VISIBLE
                entranceText?.text = config.text
                entranceText?.setOnClickListener { view ->
                    reportClick(biPage)
                    JumpUtils.jumpToUrl(config.url)
                }
                // inflate with attachToRoot true returns this view, so exposure is tracked on the
                // whole entrance view.
                bindExposure(view, biPage)
            } else {
                visibility = View.GONE
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Sends action 2 with the page label, and sends the rights expiry time as subscribe_type.
     */
    private fun reportClick(biPage: String) {
        // 上报点击埋点：public_info为页面名称
        val params: HashMap<String, Any> = HashMap()
        params["action"] = 2
        params["event"] = "dy_zmxzjhf"
        params["public_info"] = biPage
        params["subscribe_type"] =
            SubscribeManager.getInstance().rightsExpireTime
        StatisticsManager.getInstance(AppContextHolder.getContext())
            .sendEvent("/event", params)
    }

    private fun bindExposure(
        view: View?,
        biPage: String
    ) {
        // The activity resolves only if the host also implements WidgetEntranceContext, otherwise
        // it is null. The tag embeds the view's hash code so each view instance is tracked
        // separately, with an exposure ratio of 0.1.
        val pageContext = PageContext.Builder()
            .setFragmentActivity(((context as? FragmentHost)?.fragmentActivity as? WidgetEntranceContext)?.fragmentActivity)
            .setTag("view_hash_code_${view?.hashCode()}")
            .setExposureRatio(0.1f)
        ExposureHelper.bindExposure(view, pageContext) {
            reportExposure(biPage, it)
        }
    }

    private fun reportExposure(
        biPage: String,
        it: Triple<Any, Long, Boolean>
    ) {
        // The flag is read when the callback runs, so setting it after construction still
        // suppresses every later exposure event from this view.
        if (ignoreAutoExposure) return
        // 曝光埋点：public_info为页面名称
        val map: HashMap<String, Any> = HashMap()
        map["action"] = 1
        map["event"] = "dy_zmxzjhf"
        map["public_info"] = biPage
        map["subscribe_type"] =
            SubscribeManager.getInstance().rightsExpireTime
        StatisticsManager.getInstance(AppContextHolder.getContext())
            .sendEvent("/event", map)
    }

    /**
     * 应用黑色文字颜色
     */
    fun applyBlackTextColor() {
        entranceText?.setTextColor(resources.getColor(R.color.black_A))
    }
}
