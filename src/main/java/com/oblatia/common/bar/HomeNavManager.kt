/*
 * Drives the home navigation bar's behaviour while leaving visuals to navBar. During construction
 * it wires click handlers, exposure statistics and initial refreshes for the message box, search
 * bar, sign, right and youth icons, and subscribes to top config. It then registers for host
 * visibility and extend operations. Suggestions go from fetchSuggest through HomeNavLoader to
 * applySuggest, which shows a rolling list, a single head word or static keyword text. EventBus
 * handlers re-run refreshes or unread-count requests on login, sync, mode and message events.
 * Public methods toggle which left and right icons are visible, and onDestroy releases the search
 * view and unregisters both listeners.
 */
package com.oblatia.common.bar

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.velmefen.seeyou.ui.event.MarkerEvent
import com.oblatia.app.common.event.LoginEvent
import com.oblatia.app.common.event.LoginSyncSuccessEvent
import com.oblatia.app.common.event.ModeChangeEvent
import com.oblatia.app.common.event.NightModeChangeEvent
import com.oblatia.app.common.util.ExtendOperationListener
import com.oblatia.app.common.util.ExtendOperationController
import com.oblatia.common.ConfigCallback
import com.oblatia.common.HqppController
import com.oblatia.common.HqppTopConfig
import com.oblatia.common.bar.data.SearchSuggestModel
import com.oblatia.dilutions.DilutionRouter
import com.oblatia.framework.statistics.StatisticsAgent
import com.oblatia.helper.PartRequest
import com.oblatia.meetyoucostplugin.Cost
import com.oblatia.baby.luckybag.model.LuckyBagInfo
import com.oblatia.period.base.event.MessageChangeEvent
import com.oblatia.segment.Host
import com.quavolix.wukong.pagetrack.PageManager
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.ViewUtils2
import com.melnerix.utils.FrameworkUtils
import app.geometry.Margins
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页导航栏管理类，负责数据加载、跳转与统计埋点；视觉操作委托给 [HomeNavBar]。
 */
abstract class HomeNavManager(
    val hostContext: HostProvider,
    val navBar: HomeNavBar
) : AutoReleaseLifecycleObserver(hostContext.host, true), ExtendOperationListener,
    Host.VisibleListener {

    companion object {
        const val LEFT_MESSAGE = 0
        const val LEFT_SEARCH = 1
        const val LEFT_NONE = 2

        const val RIGHT_SIGN = 0
        const val RIGHT_CAMERA = 1
        const val RIGHT_NONE = 2
        const val RIGHT_PUBLISH = 3
        const val RIGHT_YOUTH = 4
        const val RIGHT_SEARCH = 5
        const val RIGHT_SIGN_HIDDEN = 10

        const val TINT_LIGHT = 0
        const val TINT_DARK = 1
    }

    /**
     * Receives the module ids 77, 7 and 63 when the message box, search entries and sign are
     * clicked. While it is null, those clicks report nothing.
     */
    var reporter: BiHomeModuleListener? = null

    /**
     * The camera icon click calls refresh on this; while it is null, the click does nothing.
     */
    var clickListener: Refreshable? = null

    abstract fun onNavReady()

    val logTag: String = "HomeNavManager"

    /**
     * Declared above the init block so the lazy delegate already exists when bindSearchBar calls
     * fetchSuggest during construction. Kotlin runs initializers in text order, so moving this
     * below init would break that first call.
     */
    val loader: HomeNavLoader by lazy {
        HomeNavLoader(hostContext.host)
    }
    /**
     * Runs in the base constructor, so subclass properties are not yet initialized here. The
     * listeners are registered only after every view has been wired.
     */
    init {
        bindLeftMsgBox()
        bindSearchBar()
        bindSignIcon()
        bindRightIcons()
        bindYouthIcon()
        loadHqppConfig()
        hostContext.host.attachVisibleListener(this)
        ExtendOperationController.getInstance().register(this)
    }

    // region Data Bindings
    private fun requestSearchKeywordConfig() {
        // Only the getter is invoked; its returned value is not kept here.
        PartRequest.getInstance().gobalSearchKeywordConfig
    }

    private fun applySuggest(model: SearchSuggestModel) {
        SearchBarLogger.logDebug("handleSuggest userMode=${FrameworkUtils.getMode()},show_style=${model.show_style}")
        // A show_style of 2 with no head words is passed on as show type 0, matching the
        // static-keyword branch below. For example, style 2 with words [a, b] gives show type 2
        // and keyword a, while style 2 with [] gives show type 0.
        navBar.setShowType(if (2 == model.show_style && model.head_search_words.isEmpty()) 0 else model.show_style)
        when {
            // show_style 2 with an empty head_search_words falls through to the static keyword.
            2 == model.show_style && model.head_search_words.isNotEmpty() -> navBar.setTvSearchKeyword(model.head_search_words.first())
            // Style 1 hands every head word to the rolling list, even when the list is empty, and
            // then clears the lock flag.
            1 == model.show_style -> {
                navBar.setTvSearchKeywordList(model.head_search_words.toTypedArray())
                navBar.setFlagLock(false)
            }
            else -> {
                // Any show_style other than 1 or 2, including unknown values and show_style 2 with
                // no head words, lands here as a static keyword.
                val text = when {
                    model.give_words.isEmpty() -> {
                        // With no give_words, mode 0 gets one default prompt and every other mode
                        // gets the knowledge/Q&A prompt.
                        if (FrameworkUtils.getMode() == 0) "搜你想搜的" else "搜知识、问答"
                    }
                    else -> buildString {
                        // Each keyword is followed by a separator, so words [x, y] become "x|y|"
                        // with a trailing bar.
                        model.give_words.forEach {
                            append(it.keyword).append("|")
                        }
                    }
                }
                navBar.updateSearchKeyword(text, true)
            }
        }
    }

    private fun bindRightIcons() {
        // The publish entry uses module id 124 both for exposure here and for the click report
        // below.
        NavBarStatistics.exposeNavPost(
            hostContext.activity,
            navBar.right_publish_rl,
            navBar.right_publish_rl.hashCode().toString(),
            124
        )
        navBar.right_camera_iv.setOnClickListener {
            clickListener?.refresh()
        }
        navBar.right_publish_rl.setOnClickListener {
            val params = HashMap<String, Any>()
            // The publish page is opened with entrance code 11.
            params["publish_entrance"] = 11
            DilutionRouter.getInstance().openWithParams("oblatia",
                "/circles/publish",
                params
            )
            NavBarStatistics.reportPlantAction(124)
        }
        // Applies the initial icon state once the click handlers are attached.
        navBar.refreshRightCameraIcon()
        navBar.refreshLeftSearchIcon()
        navBar.refreshPublishIcon()
    }

    private fun loadHqppConfig() {
        // Slot 0 top config is bound to the host. A delivered config is applied onto navBar, and
        // reset reverts navBar to its default look.
        HqppController.registerTopUi(object : ConfigCallback<HqppTopConfig> {
            override fun reset() {
                navBar.reset()
            }

            override fun apply(config: HqppTopConfig) {
                navBar.apply(config)
            }
        }, 0, hostContext.host)
    }

    private fun bindLeftMsgBox() {
        // Module id 77 is shared by the message box exposure and the reporter call on click.
        NavBarStatistics.exposeNavPost(
            hostContext.activity,
            navBar.leftMsgBoxView,
            navBar.leftMsgBoxView.hashCode().toString(),
            77
        )
        navBar.leftMsgBoxView.setOnClickListener {
            StatisticsAgent.onEvent(
                hostContext.activity,
                "xx",
                mapOf("来源" to "首页")
            )
            DilutionRouter.getInstance().open("oblatia:///message/home")
            reporter?.onBiHomeModuleEnter(77)
        }
        // Tags the message box view with "home_message" for page tracking.
        PageManager.setTraceData(navBar.leftMsgBoxView, "home_message")
        // Requests the unread count first and then redraws the message box.
        navBar.requestUnreadCount()
        navBar.refreshLeftMsgBox()
    }

    private fun bindSearchBar() {
        // Both the search bar and the left search icon expose under module id 7.
        NavBarStatistics.exposeNavPost(
            hostContext.activity,
            navBar.searchLayout,
            navBar.searchLayout.hashCode().toString(),
            7
        )
        NavBarStatistics.exposeNavPost(
            hostContext.activity,
            navBar.left_search_iv,
            navBar.left_search_iv.hashCode().toString(),
            7
        )
        navBar.searchView.dissmissAnimationInVisible = true
        // The search rule id is read from the view's tag; a tag that is not a String yields null.
        // The right search icon below behaves the same way.
        navBar.searchLayout.setOnClickListener { view ->
            val ruleId = view.tag as? String
            navBar.trackSearchClick(10, ruleId)
            reporter?.onBiHomeModuleEnter(7)
            navBar.clearADData(true)
        }
        navBar.right_search_iv.setOnClickListener { view ->
            val ruleId = view.tag as? String
            navBar.trackSearchClick(10, ruleId)
            reporter?.onBiHomeModuleEnter(7)
            navBar.clearADData(true)
        }
        // Unlike the other two entries, the left icon tracks with no rule id and does not clear ad
        // data.
        navBar.left_search_iv.setOnClickListener {
            navBar.trackSearchClick(10, null)
            reporter?.onBiHomeModuleEnter(7)
        }
        // Rolling keyword changes are exposed only while the host is visible and the search bar is
        // actually on screen, so rotations while hidden are not counted.
        navBar.searchView.setOnTextChangeListener { text ->
            if (hostContext.host.isVisibleNow &&
                ViewUtils2.isShownOnScreen(navBar.searchLayout)
            ) {
                NavBarStatistics.exposeRollText(
                    hostContext.host,
                    navBar.searchLayout,
                    text
                )
            }
        }
        // The first fetch is skipped while the CR activity is showing. onCRNewActivityDestroyEvent
        // performs it later if tab 0 is selected.
        if (!PartRequest.getInstance().isShowingCRNewActivity) {
            fetchSuggest()
        }
    }

    private fun bindYouthIcon() {
        navBar.right_youth_iv.setOnClickListener {
            val map = hashMapOf<String, Any?>("entrance" to 26)
            DilutionRouter.getInstance().openWithParams(
                "oblatia",
                "/youthmode/deactivate",
                map
            )
            NavBarStatistics.reportEntrance(26)
        }
    }

    private fun bindSignIcon() {
        NavBarStatistics.exposeNavPost(
            hostContext.activity,
            navBar.right_sign_rl,
            navBar.right_sign_rl.hashCode().toString(),
            63
        )
        navBar.right_sign_rl.setOnClickListener {
            NavBarStatistics.reportEvent("2", "sy_qd")
            PartRequest.getInstance().postHomeTitleBarStyleABClick()
            PartRequest.getInstance().jumpToSign(hostContext.activity)
            reporter?.onBiHomeModuleEnter(63)
        }
        navBar.refreshJindouText()
        navBar.refreshSignState()
    }

    /**
     * 上报区域(module)的坐标
     */
    private fun postViewRect(view: View) {
        // Uses screen coordinates, so a 48x48 view at (100, 40) posts Margins(100, 40, 148, 88) on
        // the default EventBus.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        val rect = Margins(
            x,
            y,
            x + view.getWidth(),
            y + view.getHeight()
        )
        EventBus.getDefault().post(rect)
    }

    /**
     * Reads the keyword config, redraws the title and refreshes the unread count. It does not
     * refetch suggestions.
     */
    private fun refreshNavBar() {
        requestSearchKeywordConfig()
        navBar.refreshTitle()
        navBar.requestUnreadCount()
    }

    /**
     * 隐藏右边所有图标
     */
    @Deprecated(message = "当前已废弃，请替换使用showRightIconByType")
    fun hideRightIconsLegacy() {
        // Keeps the right container visible but hides each child icon, whereas
        // hideSignLayoutLegacy hides the whole container and sets a 12f search margin.
        ViewUtils2.setVisible(navBar.right_signLayout, true)
        ViewUtils2.setVisible(navBar.right_sign_rl, false)
        ViewUtils2.setVisible(navBar.right_camera_iv, false)
        ViewUtils2.setVisible(navBar.right_publish_rl, false)
        ViewUtils2.setVisible(navBar.right_youth_iv, false)
        navBar.setSearchMarginRight(0f)
    }

    @Deprecated(message = "当前已废弃，请替换使用showRightIconByType")
    fun hideSignLayoutLegacy() {
        ViewUtils2.setVisible(navBar.right_signLayout, false)
        navBar.setSearchMarginRight(12f)
    }

    /**
     * 切换显示导航tab区域或搜索栏，此方法只显隐不创建view
     *
     * @param visible true：显示导航tab区域并隐藏搜索栏
     */
    fun setNavTabVisible(visible: Boolean) {
        // Exactly one of the tab area and the search bar is visible after either branch.
        if (visible) {
            ViewUtils2.setVisible(navBar.nav_tab_rl, true)
            ViewUtils2.setVisible(navBar.searchLayout, false)
        } else {
            ViewUtils2.setVisible(navBar.nav_tab_rl, false)
            ViewUtils2.setVisible(navBar.searchLayout, true)
        }
    }

    override fun onVisibleChanged(host: Host, visible: Boolean, position: Int) {
        // Host visibility is inverted into the hidden flag that navBar expects.
        navBar.onHiddenChanged(!visible)
    }

    override fun excuteExtendOperation(operationKey: Int, data: Any?) {
        // Only operation key -701 triggers an unread refresh; every other key is ignored.
        if (operationKey == -701) {
            SearchBarLogger.log("onCommunityMsgChangeEvent")
            navBar.requestUnreadCount()
        }
    }

    /**
     * 拉取搜索词
     */
    fun fetchSuggest() {
        // 没有被选中的tab时清除搜索词
        if (!navBar.getGlobalVisibleRect(Rect())) {
            SearchBarLogger.logDebug("没有被选中的tab要清除搜索词")
            navBar.clearADData()
        }
        // On failure only a log line is written, so the keyword already shown stays in place.
        loader.loadSuggest({
            SearchBarLogger.logDebug("onSuccess")
            applySuggest(it)
        }, {
            SearchBarLogger.logDebug("onFailure")
        })
    }

    fun hideMessageAndSign() {
        // Hides the whole right container, so any right icon inside it disappears too.
        ViewUtils2.setVisible(navBar.leftMsgBoxView, false)
        ViewUtils2.setVisible(navBar.right_signLayout, false)
    }

    // endregion
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCRNewActivityDestroyEvent(event: MarkerEvent) {
        SearchBarLogger.log("onCRNewActivityDestroyEvent")

        // Suggestions are refetched only when the recorded tab click position is 0.
        if (PartRequest.getInstance()
                .getSeeyouTabClickPosition() == 0
        ) {
            fetchSuggest()
        }
    }

    override fun onDestroy() {
        // The search view is released and both listeners are removed before the base observer's
        // own teardown runs.
        navBar.searchView.release()
        hostContext.host.unregisterEventBus(this)
        ExtendOperationController.getInstance().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeFragmentEvent(homeEvent: LuckyBagInfo) {
        // Only LuckyBagInfo events of type 8 trigger an unread refresh.
        if (homeEvent.type == 8) {
            SearchBarLogger.log("onUpdateUnreadCountsEvent")
            navBar.requestUnreadCount()
        }
    }

    /**
     * 登录生命周期
     */
    @Cost
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent<*>) {
        SearchBarLogger.log("onLoginEvent")
        refresh()
    }

    /**
     * 同步生命周期
     */
    @Cost
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSyncSuccessEvent(event: LoginSyncSuccessEvent) {
        SearchBarLogger.log("onLoginSyncSuccessEvent")
        refresh()
    }

    /**
     * 消息变化时刷新未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageChangeEvent(event: MessageChangeEvent?) {
        navBar.requestUnreadCount()
    }


    /**
     * 模式切换监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModeChangeEvent(event: ModeChangeEvent) {
        SearchBarLogger.log("onModeChangeEvent")
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNightModeChangeEvent(event: NightModeChangeEvent) {
        SearchBarLogger.log("onNightModeChangeEvent")
        // A night mode change redraws only the title, not the full refresh that login and mode
        // events get.
        navBar.refreshTitle()
    }

    /**
     * 该方法慎用、常规需求请优先使用 showRightIconByType 方法
     */
    @Deprecated(message = "当前已废弃，请替换使用showRightIconByType")
    fun showCameraRightIconsLegacy() {
        ViewUtils2.setVisible(navBar.right_signLayout, true)
        ViewUtils2.setVisible(navBar.right_sign_rl, false)
        ViewUtils2.setVisible(navBar.right_camera_iv, true)
        ViewUtils2.setVisible(navBar.right_publish_rl, false)
        ViewUtils2.setVisible(navBar.right_youth_iv, false)
        navBar.setSearchMarginRight(0f)
    }

    fun setSearchLeftMargin(margin: Float) {
        navBar.setSearchMarginLeft(margin)
    }

    fun reportYouthIconPosition() {
        // Returns early unless the youth icon is currently visible.
        if (navBar.right_youth_iv.visibility != View.VISIBLE) {
            return
        }
        val youthIcon = navBar.right_youth_iv
        val viewTreeObserver = youthIcon.viewTreeObserver
        if (viewTreeObserver != null) {
            // This one-shot layout listener posts the icon's rect after the next layout pass, when
            // its screen position is final, and then removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    postViewRect(youthIcon)
                    val viewTreeObserver1 = youthIcon.viewTreeObserver
                    viewTreeObserver1?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    fun refresh() {
        refreshNavBar()
    }

    fun setNavTabView(view: View) {
        // Replaces any previously set tab view, so the tab area holds one child at a time.
        navBar.nav_tab_rl.removeAllViews()
        navBar.nav_tab_rl.addView(view)
    }

    /**
     * 左边操作区域
     */
    fun updateLeftIcons(type: Int) {
        // LEFT_MESSAGE and any unknown value fall to the else branch and show the message box.
        when (type) {
            LEFT_SEARCH -> {
                ViewUtils2.setVisible(navBar.left_search_iv, true)
                ViewUtils2.setVisible(navBar.leftMsgBoxView, false)
            }

            LEFT_NONE -> {
                ViewUtils2.setVisible(navBar.left_search_iv, false)
                ViewUtils2.setVisible(navBar.leftMsgBoxView, false)
            }

            else -> {
                ViewUtils2.setVisible(navBar.left_search_iv, false)
                ViewUtils2.setVisible(navBar.leftMsgBoxView, true)
            }
        }
    }

    @Deprecated(message = "当前已废弃，请替换使用showRightIconByType")
    fun showPublishRightIconsLegacy() {
        ViewUtils2.setVisible(navBar.right_signLayout, true)
        ViewUtils2.setVisible(navBar.right_sign_rl, false)
        ViewUtils2.setVisible(navBar.right_camera_iv, false)
        ViewUtils2.setVisible(navBar.right_publish_rl, true)
        ViewUtils2.setVisible(navBar.right_youth_iv, false)
        navBar.setSearchMarginRight(0f)
    }

    fun showRightIconByType(type: Int) {
        // Resets the margin and hides every right icon before the switch, so each call leaves at
        // most one icon visible. This is also the only method here that hides right_search_iv.
        navBar.setSearchMarginRight(0f)
        ViewUtils2.setVisible(navBar.right_signLayout, true)
        ViewUtils2.setVisible(navBar.right_camera_iv, false)
        ViewUtils2.setVisible(navBar.right_publish_rl, false)
        ViewUtils2.setVisible(navBar.right_youth_iv, false)
        ViewUtils2.setVisible(navBar.right_sign_rl, false)
        ViewUtils2.setVisible(navBar.right_search_iv, false)
        when (type) {
            RIGHT_CAMERA -> {
                ViewUtils2.setVisible(navBar.right_camera_iv, true)
            }

            // The container stays visible but empty, unlike RIGHT_SIGN_HIDDEN.
            RIGHT_NONE -> {
            }

            RIGHT_PUBLISH -> {
                ViewUtils2.setVisible(navBar.right_publish_rl, true)
            }

            RIGHT_YOUTH -> {
                ViewUtils2.setVisible(navBar.right_youth_iv, true)
            }

            RIGHT_SEARCH -> {
                ViewUtils2.setVisible(navBar.right_search_iv, true)
            }

            RIGHT_SIGN_HIDDEN -> {
                // Same result as hideSignLayoutLegacy: the container is hidden and the search
                // margin becomes 12f.
                ViewUtils2.setVisible(navBar.right_signLayout, false)
                navBar.setSearchMarginRight(12f)
            }

            else -> {
                // RIGHT_SIGN (0) and any unknown type show the sign entry.
                ViewUtils2.setVisible(navBar.right_sign_rl, true)
            }
        }
    }

    @Deprecated(message = "当前已废弃，请替换使用showRightIconByType")
    fun showSignRightIconsLegacy() {
        ViewUtils2.setVisible(navBar.right_signLayout, true)
        ViewUtils2.setVisible(navBar.right_sign_rl, true)
        ViewUtils2.setVisible(navBar.right_camera_iv, false)
        ViewUtils2.setVisible(navBar.right_publish_rl, false)
        ViewUtils2.setVisible(navBar.right_youth_iv, false)
        navBar.setSearchMarginRight(0f)
    }

    @Deprecated(message = "当前已废弃，请替换使用showRightIconByType")
    fun showYouthRightIconsLegacy() {
        ViewUtils2.setVisible(navBar.right_signLayout, true)
        ViewUtils2.setVisible(navBar.right_sign_rl, false)
        ViewUtils2.setVisible(navBar.right_camera_iv, false)
        ViewUtils2.setVisible(navBar.right_publish_rl, false)
        ViewUtils2.setVisible(navBar.right_youth_iv, true)
        navBar.setSearchMarginRight(0f)
    }

    /**
     * 设置主色调
     *
     * @param tintType TINT_LIGHT、TINT_DARK
     */
    fun setTintType(tintType: Int) {
        // Stores the tint first so that the four icon refreshes that follow pick it up. Expected
        // values are TINT_LIGHT and TINT_DARK.
        navBar.tintType = tintType
        navBar.refreshLeftMsgBox()
        navBar.refreshLeftSearchIcon()
        navBar.refreshRightCameraIcon()
        navBar.refreshMiniSearchIcon()
    }
}
