package com.oblatia.common.bar

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.functional.Consumer
import com.oblatia.common.ConfigCallback
import com.oblatia.common.HqppController
import com.oblatia.common.HqppTopConfig
import com.oblatia.common.utils.DrawableTintUtils
import com.oblatia.dilutions.DilutionRouter
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.framework.summer.ProtocolInterpreter
import com.oblatia.framework.ui.kotlincore.runOnMain
import com.oblatia.framework.ui.protocol.IEcoUconSignStub
import com.oblatia.helper.HelperRegistry
import com.oblatia.helper.PartRequest
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.StringUtils
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.yunqi.base.debug.YunqiDebug
import com.oblatia.yunqi.base.utils.EmptyImageLoadListener
import com.oblatia.yunqi.base.utils.YunqiLog
import com.oblatia.yunqi.base.utils.loadImage
import com.oblatia.yunqi.base.utils.loadImageWithCallback
import com.velmefen.seeyou.ui.activity.community.task.CommunityTaskManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 类描述：首页导航栏—包括消息、签到、搜索栏等
 */
open class HomeNavBar : RelativeLayout, ConfigCallback<HqppTopConfig> {
    /**
     * 图标着色类型：0 不着色，1 白色，其他为黑色
     */
    var tintType = 0

    //是否加载emptykeyword
    private var emptyKeyFlag = false

    private var animationDrawable: AnimationDrawable? = null

    /**
     * 为2时跳转搜索携带 direct_hint_search
     */
    private var showType = 0


    /**
     * 导航栏子控件
     */
    val leftMsgBoxView: HomeNavMsgBoxView
    val searchLayout: View
    val searchView: HomeNavScrollTextView
    val searchIconView: LoaderImageView
    val right_signLayout: View
    val right_publish_rl: View
    val right_publish_iv: LoaderImageView
    val right_publish_tv: TextView
    val right_sign_rl: View
    val right_sign_iv: LoaderImageView
    val right_camera_iv: LoaderImageView
    val left_search_iv: LoaderImageView
    val right_search_iv: ImageView
    val right_youth_iv: ImageView
    val iv_qiandaoreddot: ImageView
    val tv_nav_jindou: TextView
    val nav_tab_rl: ViewGroup

    /**
     * 是否使用HQPP配置
     */
    private val useHqpp: Boolean?

    /**
     * 是否使用HQPP配置的图标
     */
    private var hqppActive = false

    private val logTag: String = "HomeNavBar"

    /**
     * Only an explicit true enables HQPP styling in apply(); both null and false fall back to the
     * default layout.
     */
    constructor(context: Context?, isUseHqpp: Boolean?) : super(context) {
        this.useHqpp = isUseHqpp
        ViewInflaterProvider.from(context).layoutInflater.inflate(R.layout.layout_common_home_title, this, true)
        /**
         * 初始化控件
         */
        leftMsgBoxView  = findViewById<HomeNavMsgBoxView>(R.id.rl_msg_entrance)
        searchLayout = findViewById<View>(R.id.search_recommend_ll)
        searchView = findViewById(R.id.new_search_recommend_tv)
        right_signLayout = findViewById<View>(R.id.mother_sign)
        right_publish_rl = findViewById(R.id.publish_rl)
        right_publish_iv = findViewById(R.id.publish_iv)
        right_publish_tv = findViewById(R.id.publish_tv)
        right_sign_rl = findViewById(R.id.sign_rl)
        right_sign_iv = findViewById(R.id.sign_iv)
        right_camera_iv = findViewById(R.id.yunyu_camera_iv)
        left_search_iv = findViewById(R.id.yunyu_search_iv)
        searchIconView = findViewById(R.id.search_iv)
        right_search_iv = findViewById(R.id.new_mini_search_iv)
        right_youth_iv = findViewById(R.id.youth_iv)
        iv_qiandaoreddot = findViewById(R.id.iv_qiandaoreddot)
        tv_nav_jindou = findViewById(R.id.tv_nav_jindou)
        nav_tab_rl = findViewById(R.id.nav_tab_rl)
        searchIconView.setImageResource(R.drawable.icon_souso_16)
        // Registration happens once per instance. EventBus is unregistered for good from
        // onClearDataEvent, after a forced clear or after doCheckClear returns true, and is
        // paused while the bar is detached from its window.
        HelperRegistry.register(this)
        EventBus.getDefault().register(this)
        // The message icon loads asynchronously, so it is tinted only once it has arrived. Tinting
        // it earlier would tint the old drawable.
        leftMsgBoxView.setOnIconLoadResultListener(object : HomeNavMsgBoxView.OnIconLoadResultListener {
            override fun onIconLoaded(iconView: LoaderImageView) {
                applyTint(iconView)
            }
        })
    }
    /**
     * 设置导航栏更换图标时是否黑色还是白色
     */
    private fun applyTint(imageView: ImageView) {
        // Type 0 leaves the drawable untouched. Callers must set the new drawable first, because
        // this method reads whatever the view currently holds.
        if (tintType == 0) return

        val color = if (this.tintType == 1) Color.WHITE else Color.BLACK
        imageView.setImageDrawable(
            DrawableTintUtils.tint(
            imageView.getDrawable(), color
        ))
    }

    /**
     * 导航栏是否可见
     */
    private var visible = true
    private var flagLock = true

    private var eventBusActive = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (eventBusActive && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun getKeyWord():String{
        var keyWord=searchView.currentText.toString()
        return keyWord
    }

    fun getUseHqpp(): Boolean? {
        return useHqpp
    }

    fun clearADData(isReceiveClearDataObserver: Boolean = false) {
        searchView.clearAdData(isReceiveClearDataObserver)
    }

    fun requestUnreadCount() {
        PartRequest.getStub().getUnreadMsgCount(
            { args: Any? ->
                try {
                    var isDisplay = false
                    val resultData: Array<*>? = args as? Array<*>

                    var count = 0
                    // The stub is expected to return a two-element array of [Int count, Boolean
                    // display]. Any other shape leaves count 0 and the badge hidden. A wrong
                    // element type throws, and the throw is logged, so the badge is not updated at
                    // all.
                    if (resultData != null && resultData.size == 2) {
                        count = resultData[0] as Int
                        isDisplay = resultData[1] as Boolean
                    }

                    updateUnreadCount(count, isDisplay)
                } catch (ignore: Exception) {
                    YunqiLog.warn(logTag, "dealWithUnreadCount", ignore)
                }
            })
    }

    /**
     * 解除订阅
     */
    private fun unregisterEventBus() {
        eventBusActive = false
        // The guard makes a second unregister a no-op when both onClearDataEvent branches or
        // repeated events reach here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 更新未读消息数
     *
     * @param num
     * @param isDisplay
     */
    private fun updateUnreadCount(num: Int, isDisplay: Boolean) {
        leftMsgBoxView.updateBadge(num, isDisplay)
    }

    fun refreshTitle() {
        refreshSignState()
        refreshLeftMsgBox()
    }

    private fun applyDefaultLayout() {
        // This flag is cleared before the refresh calls, because every refresh method reads
        // hqppActive to choose between HQPP and default icons.
        hqppActive = false
        refreshLeftMsgBox()
        refreshSignState()
        refreshRightCameraIcon()
        refreshLeftSearchIcon()
        refreshPublishIcon()
        // The default search box is drawn at 0.8 alpha; apply() restores 1.0 for HQPP.
        searchLayout.alpha = 0.8f
        searchView.setTextColor(resources.getColor(R.color.black_b))
        searchIconView.setImageResource(R.drawable.icon_souso_16)
    }

    fun refreshRightCameraIcon() {
        val topConfig = HqppController.topConfig
        // HQPP URLs are used only while hqppActive is set. Otherwise the TopBarSettings URL is
        // used, and when that is empty the bundled drawable is used. Tint is applied on every
        // path.
        if (hqppActive && topConfig.homeCameraIconUrl?.isNotEmpty()==true) {
            right_camera_iv.loadImageWithCallback(
                topConfig.homeCameraIconUrl ?:"",
                listener = object : EmptyImageLoadListener() {
                    override fun onSuccess(
                        imageView: ImageView?,
                        bitmap: Bitmap?,
                        url: String?,
                        vararg args: Any
                    ) {
                        try {
                            // The loaded bitmap is wrapped and set explicitly so that applyTint
                            // sees it. Any failure is only printed, which leaves the previous icon
                            // in place.
                            val drawable = BitmapDrawable(getResources(), bitmap)
                            right_camera_iv.setImageDrawable(drawable)
                            applyTint(right_camera_iv)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            val topImage: String? = TopBarSettings.getCameraIcon()
            if (topImage?.isNotEmpty() == true) {
                right_camera_iv.loadImageWithCallback(topImage, listener = object : EmptyImageLoadListener() {
                    override fun onSuccess(
                        imageView: ImageView?,
                        bitmap: Bitmap?,
                        url: String?,
                        vararg args: Any
                    ) {
                        try {
                            val drawable = BitmapDrawable(getResources(), bitmap)
                            right_camera_iv.setImageDrawable(drawable)
                            applyTint(right_camera_iv)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            } else {
                right_camera_iv.setImageResource(R.drawable.home_navbar_icon_camera)
                applyTint(right_camera_iv)
            }
        }
    }

    fun refreshMiniSearchIcon() {
        right_search_iv.setImageResource(R.drawable.new_search_mini_icon)
        applyTint(right_search_iv)
    }

    fun refreshLeftSearchIcon() {
        val topConfig = HqppController.topConfig
        if (hqppActive && topConfig.homeSearchIconUrl?.isNotEmpty()==true) {
            left_search_iv.loadImageWithCallback(
                topConfig.homeSearchIconUrl ?:"",
                listener = object : EmptyImageLoadListener() {
                    override fun onSuccess(
                        imageView: ImageView?,
                        bitmap: Bitmap?,
                        url: String?,
                        vararg args: Any
                    ) {
                        try {
                            val drawable = BitmapDrawable(getResources(), bitmap)
                            left_search_iv.setImageDrawable(drawable)
                            applyTint(left_search_iv)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            val topImage: String? = TopBarSettings.getSearchIcon()
            if (topImage?.isNotEmpty() == true) {
                left_search_iv.loadImageWithCallback(topImage, listener = object : EmptyImageLoadListener() {
                        override fun onSuccess(
                            imageView: ImageView?,
                            bitmap: Bitmap?,
                            url: String?,
                            vararg args: Any
                        ) {
                            try {
                                val drawable = BitmapDrawable(getResources(), bitmap)
                                left_search_iv.setImageDrawable(drawable)
                                applyTint(left_search_iv)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            } else {
                left_search_iv.setImageResource(R.drawable.quavolix_navbar_icon_search)
                applyTint(left_search_iv)
            }
        }
    }

    fun refreshSignState() {
        // The callback runs on the main thread, so updating views in it is allowed.
        querySignState(Consumer<Boolean> {
            signed ->
            updateSignIcon(signed)
        })
    }

    fun refreshJindouText() {
        tv_nav_jindou?.let {
            it.text = TopBarSettings.getBlindBoxContent()
        }
    }

    fun updateSearchKeyword(keyWord: String, flip: Boolean) {
        if (flip) {
            val nextView: View? = searchView.nextView
            val nextKeyword = (nextView as? TextView)?.text?.toString()
            // When the next scrolling view already holds this keyword, the list is only notified
            // instead of replaced, so the scroll position is kept.
            if (nextKeyword == keyWord) {
                searchView.notifyTextChanged(keyWord)
                return
            }
            searchView.setTextList(listOf<String?>(keyWord))
        } else {
            searchView.setTextList(listOf<String?>(keyWord))
        }
    }

    fun querySignState(callback: Consumer<Boolean>) {
        ProtocolInterpreter.getDefault().create(IEcoUconSignStub::class.java)
            .queryTodayCheck({ signedData: Array<Any?>? ->
                var isSigned: Boolean
                try {
                    // A null, empty or non-Boolean result throws here and falls back to
                    // PartRequest's cached sign state.
                    isSigned = signedData!![0] as Boolean
                } catch (e: Exception) {
                    YunqiLog.warn(logTag, "setSignAnimation", e)
                    isSigned = PartRequest.getStub().isSigned()
                }
                // The debug config key "home_title_signed" overrides the real state. The event and
                // the callback read it the same way, so both always agree.
                EventBus.getDefault().post(SignedEvent(YunqiDebug.getConfig().getBoolean("home_title_signed", isSigned)))
                runOnMain { callback.accept(YunqiDebug.getConfig().getBoolean("home_title_signed", isSigned)) }
                // The callback lambda must return a value; null is returned.
                null
            })
    }

    private fun updateSignIcon(isSigned: Boolean) {
        val topConfig = HqppController.topConfig
        if (isSigned) {
            // The HQPP branch returns early, so it updates the red dot itself instead of reaching
            // the call at the end.
            if (hqppActive && (topConfig.signedIconUrl?.isNotEmpty() ?: false)) {
                right_sign_iv.loadImage(topConfig.signedIconUrl ?: "")
                setQiandaoReddotVisibile(isSigned)
                return
            }
            // Signed and unsigned states share the same TopBarSettings icon. Only HQPP config
            // distinguishes the two.
            val signIcon: String? = TopBarSettings.getSignIcon()
            if (signIcon?.isNotEmpty() == true) {
                right_sign_iv.loadImage(signIcon)
            } else {
                right_sign_iv.setImageResource(R.drawable.home_navbar_icon_sign)
            }
        } else {
            if (hqppActive && (topConfig.unsignedIconUrl?.isNotEmpty() ?: false)) {
                right_sign_iv.loadImage(topConfig.unsignedIconUrl ?: "")
                setQiandaoReddotVisibile(isSigned)
                return
            }
            val signIcon: String? = TopBarSettings.getSignIcon()
            if (signIcon?.isNotEmpty() == true) {
                right_sign_iv.loadImage(signIcon)
            } else {
                right_sign_iv.setImageResource(R.drawable.home_navbar_icon_sign)
            }
        }
        setQiandaoReddotVisibile(isSigned)
    }

    override fun apply(config: HqppTopConfig) {
        if (getUseHqpp() == true) {
            // This is set before the refresh calls for the same reason it is cleared in
            // applyDefaultLayout.
            hqppActive = true
            ThemeManager.getInstance().setViewBackground(this, R.color.bg_transparent)
            refreshLeftMsgBox()
            refreshSignState()
            refreshRightCameraIcon()
            refreshLeftSearchIcon()
            refreshPublishIcon()
            searchLayout.alpha = 1.0f
            // Colours arrive as numbers and are truncated to an ARGB Int. A null value keeps the
            // current colour.
            if (config.searchBgColor != null) searchLayout.setBackgroundColor((config.searchBgColor ?:0.0).toInt())
            if (config.searchTextColor != null) searchView.setTextColor((config.searchTextColor ?:0.0).toInt())
            searchIconView.loadImage(config.searchIconUrl)
        } else {
            applyDefaultLayout()
        }
    }

    override fun reset() {
        applyDefaultLayout()
    }

    fun refreshLeftMsgBox() {
        val topConfig = HqppController.topConfig
        if (hqppActive && topConfig.msgIconUrl?.isNotEmpty()==true) {
            leftMsgBoxView.apply(topConfig)
        } else {
            leftMsgBoxView.reset()
        }
    }

    fun refreshPublishIcon() {
        val topConfig = HqppController.topConfig
        if (hqppActive && topConfig.homePublishIconUrl?.isNotEmpty()==true) {
            right_publish_iv.loadImage(topConfig.homePublishIconUrl?:"")
            // With no navTextColor, the text keeps whatever colour it had before.
            if (topConfig.navTextColor == null) return
            right_publish_tv.setTextColor((topConfig.navTextColor ?: 0.0).toInt())
        } else {
            val topImage: String? = TopBarSettings.getPublishIcon()
            if (topImage?.isNotEmpty() == true) {
                right_publish_iv.loadImage(topImage)
            } else {
                right_publish_iv.setImageResource(R.drawable.jq_navbar_icon_message)
            }
            right_publish_tv.setTextColor(ThemeManager.getInstance().getColor(R.color.black_a))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // The parent's height spec is ignored and the bar is always exactly 44dp tall. For
        // example, at density 3.0 this is 132 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            DeviceUtils2.dpToPx(
                getContext(),
                44f
            ), MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    fun trackSearchClick(pos_id: Int, from: String?) {
        val url = "/circles/search"

        val param: MutableMap<String, Any?> = HashMap<String, Any?>()
        param.put("pos_id", pos_id)
        // "from" is always sent as 1. The from argument goes to hotword_info only when non-empty.
        val source = 1
        param.put("from", source)
        if (searchView.hasAdKeyWord()) {
            param.put("keyword_is_set_text", true)
        }
        param.put("keyword", searchView.currentText)
        // A blank keyword sets emptyKeyFlag. The next time the bar is shown, auto-scroll is
        // skipped once and the flag is cleared.
        if (StringUtils.isBlank(searchView.currentText)) {
            emptyKeyFlag = true
        }
        if (!StringUtils.isEmpty(from)) {
            param.put("hotword_info", from)
        }
        // This is true only when showType is 2.
        param.put("direct_hint_search", showType == 2)
        DilutionRouter.getInstance().navigate("oblatia", url, param)
    }

    open fun setAdKeyText(adDataArray: Array<String>) {
        searchView.setAdKeyText(adDataArray)
    }

    fun setFlagLock(flagLock: Boolean) {
        this.flagLock = flagLock
    }

    fun setShowType(showType: Int) {
        this.showType = showType
    }

    fun setSearchMarginLeft(leftMargin: Float) {
        var layoutParams = searchLayout.layoutParams as MarginLayoutParams
        // The dp value is converted with the application context; only the existing layout params
        // object is changed.
        layoutParams.leftMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), leftMargin)
    }

    fun setSearchMarginRight(rightMargin: Float) {
        var layoutParams = searchLayout.layoutParams as MarginLayoutParams
        layoutParams.rightMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), rightMargin)
    }

    fun setQiandaoReddotVisibile(signed: Boolean) {
        YunqiLog.info(logTag, "setQiandaoReddotVisibile: $signed")
        // With no blind-box text, the red dot marks the unsigned state. With blind-box text, that
        // text replaces the dot. Both are hidden once the user has signed.
        if (StringUtils.isEmpty(TopBarSettings.getBlindBoxContent())) {
            iv_qiandaoreddot.setVisibility(if (signed) GONE else VISIBLE)
            tv_nav_jindou.setVisibility(GONE)
        } else {
            iv_qiandaoreddot.setVisibility(GONE)
            tv_nav_jindou.setVisibility(if (signed) GONE else VISIBLE)
        }
    }

    fun setTvSearchKeyword(keyWord: String) {
        updateSearchKeyword(keyWord, false)
    }

    fun setTvSearchKeywordList(keyWords: Array<String>) {
        searchView.setTextList(listOf(*keyWords))
        // Scrolling starts only while the bar is visible; onHiddenChanged starts it later
        // otherwise.
        if (visible) {
            searchView.startAutoScroll(false, 0)
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        SearchBarLogger.logDebug("onHiddenChanged hidden=${hidden},emptyKeyFlag=${emptyKeyFlag},flagLock=${flagLock}")
        // visible is updated first, because setTvSearchKeywordList reads it to decide whether to
        // scroll.
        visible=!hidden
        refreshTitle()
        requestUnreadCount()
        if (!hidden) {
            if (!emptyKeyFlag) {
                // When unlocked, the current scroll is flagged off and restarted after a 500 ms
                // delay. When locked, it starts immediately.
                if (flagLock) {
                    searchView.startAutoScroll(false, 0)
                } else {
                    searchView.setIsScrollNow(false)
                    searchView.startAutoScroll(true, 500)
                }
            } else {
                YunqiLog.debug(logTag, "empty")
                emptyKeyFlag = false
            }
        } else {
            searchView.stopAutoScroll()
            SearchBarLogger.logDebug("=HomeAdCheckUtils.isIgnore===${HomeAdCheckUtils.isIgnore()}")
            if (!HomeAdCheckUtils.isIgnore()) {
                // The clear check runs 120 ms after hiding. The ignore flag suppresses exactly one
                // check and is then reset.
                postDelayed(java.lang.Runnable { this.doCheckClear(true) }, 120)
            } else {
                HomeAdCheckUtils.setIgnore(false)
            }
        }
    }
    /**
     * Returns true only when ad data was cleared, and callers then unregister from EventBus. An
     * exception returns false and clears nothing.
     */
    private fun doCheckClear(isFragmentHide: Boolean = false): Boolean {
        try {
            var isShowHomeTab = false
            var topActivityName: String? = ""
            val topActivity: Activity? = ActivityStackManager.getInstance()?.activityWatcher?.topActivity
            var componentName: ComponentName? = null
            if (topActivity != null) {
                componentName = topActivity.componentName
            }
            if (componentName != null) {
                topActivityName = componentName.className ?: ""
            }
            // The home tab counts as showing only when one of these two activities is on top and
            // tab index 0 is current. Any other top activity, or none at all, clears the data.
            if ("com.velmefen.seeyou.ui.activity.main.SeeyouActivity" == topActivityName || "com.quavolix.crsdk.TranscultInsertCRActivity" == topActivityName) {
                isShowHomeTab = CommunityTaskManager.readCurrentTabIndex() == 0
            }
            SearchBarLogger.logDebug("isShowHomeTab==${isShowHomeTab}===topActivityName===${topActivityName}")
            if (!isShowHomeTab) {
                this.clearADData(isFragmentHide)
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onClearDataEvent(event: ClearDataEvent) {
        SearchBarLogger.logDebug("接收到事件===onClearDataEvent==")
        // A forced clear always clears and unregisters. Otherwise it unregisters only when
        // doCheckClear actually cleared.
        if (event.iForceClear) {
            clearADData(event.isFragmentHide)
            unregisterEventBus()
        } else if (doCheckClear(event.isFragmentHide)) {
            unregisterEventBus()
        }
    }
}
