/*
 * Provides the shared plumbing for diagnosis cards on the mine page. It pulls the activity,
 * fragment, banner view, exposed-item list and style config from a BannerConfig. Subclasses then
 * use its helpers to bind clicks, load icons and post entry and exposure events through
 * PeriodBaseCallMainProtocal. A bound click runs tracking, then the jump, then the onItemClick
 * hook, so subclasses post their own click data in that hook. Exposure posts are checked against
 * the items list taken from the config, and an item already in that list is not posted again.
 */
package com.velmefen.seeyou.ui.mine.diagnosis.card

import android.app.Activity
import android.content.Context
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.BannerConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.CardStyleConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.DiagnosisItem
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.PeriodBaseCallMainProtocal
import com.oblatia.app.common.util.CheckUtil
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils

/**
 * 卡片基类，只定义卡片共同功能。
 */
open class BaseMineCard(val config: BannerConfig?) {
    var activity: Activity? = null
    var fragment: Fragment? = null
    var bannerView: View? = null
    val items: MutableList<DiagnosisItem>?
    val styleConfig: CardStyleConfig?
    private var iconResIds: SparseArray<String>? = null

    /**
     * With a null config every derived field stays null, so findBannerViewById returns null and
     * reportExposure skips its repeat check.
     */
    init {
        items = config?.getExposedItems()
        styleConfig = config?.getStyleConfig()
        if (config != null) {
            activity = config.getActivity()
            fragment = config.getFragment()
            bannerView = config.getBannerView()
        }
    }

    fun findBannerViewById(@IdRes id: Int): View? {
        return bannerView?.findViewById<View?>(id)
    }

    /**
     * Builds the protocol proxy on each call and hands it the model and module. Module defaults to
     * 0, but bindClick passes the item's list index instead.
     */
    protected fun jumpToItem(activity: Activity?, model: MineItemModel?, module: Int = 0) {
        ProtocolInterpreter.getDefault().create(PeriodBaseCallMainProtocal::class.java)
            .configJump(activity, model, module)
    }

    /**
     * A null style config counts as the non-card style.
     */
    protected fun isCardStyle(styleConfig: CardStyleConfig?): Boolean {
        return styleConfig?.isCardStyleAb() ?: false
    }

    protected fun isCompactStyle(styleConfig: CardStyleConfig?): Boolean = isCardStyle(styleConfig)

    protected fun trackClick(activity: Activity?, model: MineItemModel?) {
    }

    protected fun openItem(activity: Activity?, model: MineItemModel?) = trackClick(activity, model)

    protected fun bindClick(
        activity: Activity?,
        banner: View,
        model: MineItemModel?,
        index: Int,
    ) {
        // Tracking and the jump run before the subclass hook, so onItemClick runs after navigation
        // has been requested.
        banner.setOnClickListener { v ->
            trackClick(activity, model)
            jumpToItem(activity, model, index)
            onItemClick(v)
        }
    }

    /**
     * Yields -1 only when context is null; Android's getIdentifier itself returns 0 for a name
     * with no matching drawable.
     */
    private fun getDrawableResId(context: Context?, resourceName: String?): Int {
        val appContext = context?.getApplicationContext()
        return context?.getResources()?.getIdentifier(
            resourceName, "drawable", appContext?.getPackageName()
        ) ?: -1
    }

    /**
     * Passes -200 as the key, which is not in the icon table, so remote icons load with resize
     * size 0.
     */
    open fun loadIcon(view: LoaderImageView?, url: String?, size: Int) {
        loadIconImage(view, url, -200, size)
    }

    /**
     * Local drawable names go straight to setImageResource. Any other url is loaded remotely and
     * resized to the icon width only when iconKey is a table key. For example, key 8 at size 24 on
     * a 3x screen gives a 72px resize, while an unknown key gives 0.
     */
    open fun loadIconImage(view: LoaderImageView?, url: String?, iconKey: Int, size: Int) {
        // The table is built once per card on first use and reused by later calls.
        if (iconResIds == null) {
            iconResIds = SparseArray<String>().also {
                it.put(1, "me_icon_dingdan")
                it.put(2, "apk_mine_topic")
                it.put(3, "apk_mine_darily")
                it.put(5, "me_icon_care")
                it.put(7, "apk_mine_skin")
                it.put(8, "me_icon_set")
                it.put(156, "me_icon_collect")
                it.put(9, "tata_btn_moregroup")
            }
        }
        if (!CheckUtil.isEmpty(url) && !url!!.startsWith("http")) {
            // a non-URL icon is the name of a local drawable
            val resId = getDrawableResId(AppContextHolder.getContext(), url)
            view?.setImageResource(resId)
        } else {
            var resizeWidth = 0
            val iconWidth = DeviceUtils.dp2px(AppContextHolder.getContext(), size.toFloat())
            if ((iconResIds?.indexOfKey(iconKey) ?: -1) >= 0) {
                resizeWidth = iconWidth
            }
            val imgOption = ImageLoadOptions()
            imgOption.resizeWidth = resizeWidth
            imgOption.resizeHeight = resizeWidth
            imgOption.maxWidth = resizeWidth
            imgOption.maxHeight = 0
            imgOption.blurEnabled = false
            imgOption.width = iconWidth
            imgOption.height = iconWidth
            imgOption.diskCacheEnabled = false
            imgOption.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), view, url, imgOption, null)
        }
        // Clears any background on the view in both branches.
        view?.setBackgroundDrawable(null)
    }

    protected fun postHomeEntry(
        index: Int?,
        title: String?,
        refer_type: Int?,
        refer_id: Int?,
    ) {
        // Only non-null index and title are put, so a missing value leaves its key out of the map
        // instead of mapping it to null.
        val values = HashMap<String?, Any?>()
        if (index != null) {
            values.put("index", index)
        }
        if (title != null) {
            values.put("title", title)
        }
        ProtocolInterpreter.getDefault().create<PeriodBaseCallMainProtocal>(
            PeriodBaseCallMainProtocal::class.java
        )
            .postHomeModuleEntry(values)
    }

    /**
     * The item is built from index and title and checked with contains against items. A matching
     * entry returns before posting, and a new one is added first so a later call finds it. An
     * exception during the check is printed and the event is still posted.
     */
    protected fun reportExposure(index: Int?, title: String?, type: Int?, asso_id: Int?) {
        val item = DiagnosisItem(index, title)
        try {
            if (items != null && items.contains(item)) {
                LogUtils.debug("DiagnosisBaseViewModel", "问诊曝光：已经上报过了！$item")
                return
            }
            if (items != null) {
                items.add(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val values = HashMap<String?, Any?>()
        if (index != null) {
            values.put("index", index)
        }
        if (title != null) {
            values.put("title", title)
        }
        LogUtils.debug("DiagnosisBaseViewModel", "问诊曝光：$item")
        ProtocolInterpreter.getDefault().create<PeriodBaseCallMainProtocal>(
            PeriodBaseCallMainProtocal::class.java
        )
            .postHomeModuleVisible(values)
    }

    /**
     * Runs last in each click bound by bindClick; it does nothing here.
     */
    open fun onItemClick(view: View) {
    }

    open fun onExposed() {
    }
}
