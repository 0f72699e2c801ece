/*
 * Keeps one process-wide switch for Hqpp and pushes its on/off state to registered UI callbacks.
 * On first access it subscribes to skin events, fetches the top and bottom configs and then, on
 * the main thread, marks the fetch complete. It then refreshes every registered UI and posts a
 * HqppConfigBundle on EventBus. Each UI is wrapped in an InnerUi that decides whether it is active
 * from the disable flag, its config and the skin state, and calls apply or reset only when that
 * answer changes. Registration, refresh and removal all run on the main thread, which is the only
 * thread that touches uiList.
 */
package com.oblatia.common

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Looper
import com.oblatia.app.common.util.SkinEventHub
import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtils
import com.oblatia.framework.skin.ThemeManager
import org.greenrobot.eventbus.EventBus

/**
 * @Description:
 * Hqpp 总开关
 * 根据禁用开关、顶部/底部配置与皮肤状态刷新已注册的 UI
 *
 */
object HqppController {
    const val TAG = "HqppController"

    /**
     * Main-looper handler used to hop threads, to delay the skin check and to run the repeating
     * debug tasks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val topConfig = HqppTopConfig()

    val bottomConfig = BottomConfig()

    /**
     * Registered UI wrappers, read and changed only on the main thread through runOnMainThread or
     * mainHandler.
     */
    private val uiList: MutableList<InnerUi<*>> = mutableListOf()

    /**
     * Until this is set, skin changes only update skinEnabled, and the refresh is left to
     * notifyFetchComplete.
     */
    private var fetchCompleted = false

    /**
     * Skin permission, read once when the object is first initialised and afterwards changed only
     * by onSkinUpdate.
     */
    private var skinEnabled = isHqppAllowed()

    /**
     * Starts from the debug preference, false when unset, and can be changed later through
     * setHqppDisabled.
     */
    private var hqppDisabled = DebugConfig.getPreferences().getBoolean("disable_hqpp", false)

    init {
        // The listener is added before the fetch starts, so a skin event during the fetch is still
        // delivered.
        SkinEventHub.getInstance().addListener { code, valueObject ->
            onSkinEvent(code, valueObject)
        }
        init()
        scheduleDebugCheck()
        scheduleSkinDebug()
    }

    /**
     * Runs the block inline on the main thread, otherwise posts it, so callers must not assume it
     * has run when this returns.
     */
    private fun runOnMainThread(runnable: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable()
        } else {
            mainHandler.post {
                runnable()
            }
        }
    }

    private fun init() {
        topConfig.fetch()
        bottomConfig.fetch()
        notifyFetchComplete()
    }

    private fun notifyFetchComplete() {
        runOnMainThread {
            LogUtils.logInfo(TAG, "onFetchComplete")
            fetchCompleted = true
            checkUseHqpp()
        }
    }

    private fun onSkinEvent(code: Int, valueObject: Any?) {
        when (code) {
            // 皮肤更新事件
            -1060003 -> {
                scheduleSkinUpdate()
            }
        }
    }

    /**
     * Reads the skin state 500 ms later; several quick events each post their own check, and a
     * check that finds skinEnabled unchanged does nothing.
     */
    private fun scheduleSkinUpdate() {
        mainHandler.postDelayed({
            onSkinUpdate()
        }, 500)
    }

    private fun onSkinUpdate() {
        val newSkinAllowed = isHqppAllowed()
        LogUtils.logInfo(TAG, "onSkinUpdate: skinEnableHqpp=$newSkinAllowed")
        // Only a real change refreshes; for example, a skin active before and after keeps
        // skinEnabled false and nothing is redrawn.
        if (skinEnabled != newSkinAllowed) {
            skinEnabled = newSkinAllowed
            if (fetchCompleted) {
                checkUseHqpp()
            }
        }
    }

    /**
     * 皮肤是否允许 Hqpp
     */
    private fun isHqppAllowed(): Boolean {
        return !ThemeManager.getInstance().isSkinActive()
    }

    private fun checkUseHqpp() {
        runOnMainThread {
            LogUtils.logInfo(TAG, "checkUseHqpp")
            // Iterates a copy so callbacks that register or unregister UIs do not change the list
            // under the loop.
            val uiList = uiList.toList()
            uiList.forEach {
                it.refresh()
            }
            // When disabled, each refresh above has already returned at once and no bundle is
            // posted.
            if (!isHqppDisabled()) {
                EventBus.getDefault().post(HqppConfigBundle(topConfig, bottomConfig))
            }
        }
    }

    /**
     * Only stores the flag; registered UIs keep their current state until the next checkUseHqpp.
     * The error log carries a Throwable so the calling stack is recorded.
     */
    fun setHqppDisabled(disable: Boolean) {
        hqppDisabled = disable
        LogUtils.logError(TAG, "disable=$disable", Throwable())
    }

    fun isHqppDisabled(): Boolean {
        return hqppDisabled
    }

    private fun scheduleDebugCheck() {
        val debugConfig = DebugConfig
        // Runs only in debug builds with hqpp_check_loop on, then logs each registered UI's state
        // every 5 s.
        if (!debugConfig.isDebug()) return
        val hqppCheckLoop = debugConfig.getPreferences()
                .getBoolean("hqpp_check_loop", false)
        if (!hqppCheckLoop) return
        scheduleRepeating(5 * 1000L) {
            val skinHqppAllowed = isHqppAllowed()
            uiList.forEach {
                LogUtils.logInfo(
                    TAG, "debug check: ${it.ui.javaClass.name} state == ${it.state}|" +
                            "skinEnableHqpp=$skinHqppAllowed"
                )
            }
        }
    }

    private fun scheduleRepeating(delay: Long, task: () -> Unit) {
        if (!DebugConfig.isDebug()) {
            return
        }
        // The first run comes after one delay; RepeatingTask then reposts itself, so the loop
        // lasts as long as the process.
        mainHandler.postDelayed(RepeatingTask(task, delay), delay)
    }

    private class RepeatingTask(
        private val task: () -> Unit,
        private val delay: Long
    ) : Runnable {
        override fun run() {
            task()
            // Reposts after the task finishes, so each period is the delay plus the task's own run
            // time.
            mainHandler.postDelayed(this, delay)
        }
    }

    private fun scheduleSkinDebug() {
        val debugConfig = DebugConfig
        if (!debugConfig.isDebug()) {
            return
        }
        val hqppCheckLoop = debugConfig.getPreferences().getBoolean("hqpp_check_skin", false)
        if (!hqppCheckLoop) {
            return
        }
        // Logs the skin permission once a second in debug builds with hqpp_check_skin on.
        scheduleRepeating(1000) {
            val skinHqppAllowed = isHqppAllowed()
            LogUtils.logInfo(TAG, "debug check: skinEnableHqpp=$skinHqppAllowed")
        }
    }

    /**
     * Ties one ConfigCallback to its config kind and to an optional lifecycle; subclasses supply
     * isActive and content.
     */
    abstract class InnerUi<T : BaseConfig>(
        public val lifecycleOwner: LifecycleOwner? = null,
        public val ui: ConfigCallback<T>
    ) : LifecycleObserver {
        companion object {
            const val STATE_INIT = 0
            const val STATE_UPDATED = 2
            const val STATE_RESUMED = 1
        }

        protected abstract val isActive: Boolean
        protected abstract val content: T

        /**
         * Starts at STATE_INIT, which is neither of the other states, so the first refresh always
         * calls apply or reset.
         */
        var state = STATE_INIT

        init {
            // Observing from construction lets ON_DESTROY remove the entry without an explicit
            // unregisterUi.
            lifecycleOwner?.lifecycle?.addObserver(this)
        }

        private fun logUiEvent(event: String) {
            LogUtils.logInfo(TAG, "${ui.javaClass.name} $event")
        }

        /**
         * Calls apply or reset only on a change. For example, from INIT an active refresh calls
         * apply and sets STATE_UPDATED. A second active refresh does nothing, and turning inactive
         * calls reset and sets STATE_RESUMED.
         */
        fun refresh() {
            if (isHqppDisabled()) {
                return
            }
            val active = isActive
            if (active && state != STATE_UPDATED) {
                logUiEvent("updateHqppUi")
                state = STATE_UPDATED
                ui.apply(content)
            } else if (!active && state != STATE_RESUMED) {
                logUiEvent("resumeUi")
                state = STATE_RESUMED
                ui.reset()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycleOwner?.lifecycle?.removeObserver(this)
            unregisterUi(ui)
        }
    }

    private class InnerTopUi(
        lifecycleOwner: LifecycleOwner? = null,
        ui: ConfigCallback<HqppTopConfig>,
        val level: Int
    ) : InnerUi<HqppTopConfig>(lifecycleOwner, ui) {

        /**
         * Re-evaluated on every refresh using this UI's tab level.
         */
        override val isActive: Boolean
            get() = isTopHqppActive(level)

        override val content: HqppTopConfig
            get() = HqppController.topConfig
    }

    private class InnerBottomUi(
        lifecycleOwner: LifecycleOwner? = null,
        ui: ConfigCallback<BottomConfig>
    ) : InnerUi<BottomConfig>(lifecycleOwner, ui) {

        override val isActive: Boolean
            get() = isBottomHqppActive()

        override val content: BottomConfig
            get() = HqppController.bottomConfig
    }

    private fun registerUi(
        innerUi: InnerUi<*>,
        lifecycleOwner: LifecycleOwner? = null,
        refreshImmediately: Boolean = true
    ) {
        runOnMainThread {
            // An already destroyed owner would not deliver ON_DESTROY to this observer, so the UI
            // is not added. A null owner is always added and must be removed with unregisterUi.
            if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return@runOnMainThread
            uiList.add(innerUi)
            if (refreshImmediately) {
                // With refreshImmediately false, the UI waits for the next checkUseHqpp.
                innerUi.refresh()
            }
        }
    }

    fun registerTopUi(
        ui: ConfigCallback<HqppTopConfig>,
        level: Int,
        lifecycleOwner: LifecycleOwner? = null,
        refreshImmediately: Boolean = true
    ) {
        val innerUi = InnerTopUi(lifecycleOwner, ui, level)
        registerUi(innerUi, lifecycleOwner, refreshImmediately)
    }

    fun registerBottomUi(
        ui: ConfigCallback<BottomConfig>,
        lifecycleOwner: LifecycleOwner? = null,
        refreshImmediately: Boolean = true
    ) {
        val innerUi = InnerBottomUi(lifecycleOwner, ui)
        registerUi(innerUi, lifecycleOwner, refreshImmediately)
    }

    fun unregisterUi(ui: ConfigCallback<*>) {
        runOnMainThread {
            uiList.forEach {
                if (ui == it.ui) {
                    // Returns right after removing, so the loop never continues over the list it
                    // just changed. Only the first entry whose callback is equal is removed.
                    uiList.remove(it)
                    return@runOnMainThread
                }
            }
        }
    }

    /**
     * 根据禁用开关、顶部配置、皮肤状态三个条件决定是否启用 Hqpp
     */
    fun isTopHqppActive(level: Int): Boolean {
        // All three must hold; the level selects the tab inside topConfig.
        return !isHqppDisabled() && topConfig.isTabEnabled(level) && skinEnabled
    }

    fun isBottomHqppActive(): Boolean {
        // Same rule as the top check, using the bottom config's own enable flag.
        return !isHqppDisabled() && bottomConfig.isEnabled() && skinEnabled
    }
}
