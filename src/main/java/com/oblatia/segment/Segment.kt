/*
 * Manages a view-backed page piece that a SegmentManager attaches to a Host, giving it its own
 * lifecycle, selection, hidden state and a derived visible-to-user flag. attach either builds the
 * view at once or, for a lazy segment, only records the call until lazyInit runs. The inner
 * LazyInitHandler gates every lifecycle, select, hidden and host-visibility call, keeps the latest
 * of each as a replay action, and replays them after the deferred attach. The perform methods
 * chain so that resume implies start and create, and destroy implies stop and pause. State changes
 * end in checkVisibleToUser, which reports changes to onVisibleChanged and registered
 * SegmentListeners; most callbacks go through callSafe, which runs only while attached and logs
 * any throwable.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.fragment.FragmentHost
import com.oblatia.framework.fragment.SegmentObserverRegistry
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.utils.CallbackRegistry
import com.oblatia.utils.MainIdleQueue
import com.oblatia.utils.Observable
import com.oblatia.utils.ViewFinder
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.ViewUtils2
import com.oblatia.yunqi.base.utils.YunqiLog
import kotlinx.coroutines.CoroutineScope
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面片段，绑定到[Host]后拥有独立的生命周期、可见性及懒加载能力
 */
open class Segment : FragmentHost, DefaultLifecycleObserver, ViewModelStoreOwner {

    // Segment的ui视图
    private var rootView: View? = null

    /**
     * Host given to attach; it is stored even in the deferred lazy branch, so the later real
     * attach sees the same host and does not call onHostAttached a second time. Cleared by detach.
     */
    private var attachedHost: Host? = null

    override fun getHost(): Host? = attachedHost

    /**
     * Set by both attach branches and cleared by detach.
     */
    var segmentManager: SegmentManager? = null
        private set

    private var viewModelStore: ViewModelStore? = null

    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Built from this segment on first use and kept across detach; resources, scope, runOnVisible,
     * postUi and postAsync go through it rather than through attachedHost.
     */
    private val hostHolder: Host by lazy { Host(this) }
    private var viewFinder: ViewFinder? = null
    /**
     * Holds tasks queued by runOnAttach before attach; attach runs them after onViewAttached, and
     * detach clears them.
     */
    private val attachCache: CallbackRegistry by lazy {
        CallbackRegistry()
    }

    /**
     * True only between a non-deferred attach and detach; callSafe, getViewModelStore and
     * computeVisible all depend on it.
     */
    private var attached = false
    /**
     * Re-derived from the root view's visibility on every checkVisibleToUser, so it follows the
     * view rather than only the last setHidden argument.
     */
    private var hidden = false
    /**
     * Starts true; attach overwrites it with userVisibleHint.
     */
    private var selected = true
    private var visible = false
    /**
     * Read when attach runs, and once by setupLazyInit, so it must be set before attach to affect
     * the initial selection.
     */
    open var userVisibleHint = true

    private var lazy = false
    /**
     * Non-null only while onCreate, onStart or onResume runs, so lifecycleState already reports
     * the target state inside those callbacks while the registry still holds the previous one.
     */
    private var pendingState: Lifecycle.State? = null

    private val visibleObservable: Observable<SegmentListener> by lazy {
        Observable()
    }

    /**
     * 获取Segment视图布局的资源id，
     * 子类如果不想重载[layoutView]就重载此方法，返回有效布局资源id即可
     * [layoutView]优先于此方法
     * @return 有效布局资源id
     */
    protected open val layoutId: Int get() = 0

    /**
     * 获取Segment视图的[View]，注意系统会自动进行视图树的处理，子类无需手动进行视图树的操作
     * 子类实现了此方法就不要重载[layoutId]，优先返回此布局视图
     * @return Segment布局视图
     */
    protected open val layoutView: View? get() = null

    /**
     * 设置需要懒加载的场景列表，默认一个都没有
     * 可重载此方法设置需要懒加载的场景，如果[isLazy]=false，此配置无用
     */
    protected open val lazyInitScenes: Set<LazyInitScene>? get() = null

    /**
     * 获取当前Segment的标记tag，默认返回类名+hashcode十六进制
     */
    protected open val tag: String get() = this.javaClass.simpleName + "[0x${this.hashCode().toString(16)}]"

    val isAttached: Boolean get() = attached

    val isSelected: Boolean get() = selected

    override fun getActivity(): FragmentActivity? = attachedHost?.activity

    val resources: Resources? get() = hostHolder.resources

    val isHostVisible: Boolean get() = attachedHost?.isVisibleNow == true

    override fun getLifecycle(): Lifecycle = lifecycleRegistry


    override fun getView(): View? = rootView

    override fun isVisible(): Boolean = visible

    override fun isAlive(): Boolean = selected

    override fun isHidden(): Boolean = hidden

    open val isLazy: Boolean get() = lazy

    override fun getViewModelStore(): ViewModelStore {
        // Throws IllegalStateException while not attached, which includes a lazy segment before
        // lazyInit. The store is created on first access and detach does not clear it.
        check(attached) { "Can't access ViewModels from detached segment" }
        if (viewModelStore == null) {
            viewModelStore = ViewModelStore()
        }
        return viewModelStore!!
    }

    /**
     * 外部触发的懒加载入口
     */
    @MainThread
    fun lazyInit() {
        // Acts only when isMainThread() returns true; otherwise the call does nothing and a lazy
        // segment stays uninitialized.
        if (isMainThread()) {
            lazyInitHandler.runLazyInit()
        }
    }

    /**
     * 移除[Segment]，告知此Segment被移除，绑定的视图将不会立即移除，
     * 由父容器在恰当的时机自行移除, 并解除和[Host]的绑定关系
     */
    fun detach() {
        // Drops pending replay actions; a lazyInit after detach then only marks init done and logs
        // a warning.
        lazyInitHandler.reset()
        if (attached) {
            log("detach")
            SegmentObserverRegistry.onSegmentRemoved(this)
            // onDetached runs before attached is cleared, because callSafe skips every block once
            // attached is false.
            callSafe { onDetached() }
            attached = false
        } else if (isLazy) {
            log("detach lazy")
            onLazyDetach()
        }
        attachCache.clear()
        extras.clear()
        attachedHost?.removeVisibleListener(hostVisibleListener)
        // The lifecycle registry and the handler's initDone and scene set are not reset, so
        // re-attaching a segment whose lazy init already ran attaches immediately.
        segmentManager = null
        attachedHost = null
        rootView = null
        viewFinder = null
    }

    /**
     * 在[Host]可见时执行[block]
     *
     * @param handlerTag 任务标识
     * @param block 具体执行逻辑
     */
    @JvmOverloads
    fun runOnVisible(handlerTag: String? = null, block: () -> Unit) {
        // The block is wrapped in callSafe, so it is skipped if the segment is not attached when
        // it finally runs.
        hostHolder.runOnVisible(handlerTag) { callSafe { block() } }
    }

    protected fun <V : View> findView(viewId: Int): V? {
        return viewFinder?.findView(viewId)
    }

    fun getContext2(): Context {
        // Prefers the activity's application context and falls back to AppContextHolder when no
        // activity is reachable.
        return activity?.applicationContext ?: AppContextHolder.getContext()
    }

    fun select(selected: Boolean) {
        // Before lazy init the handler records the value and returns false; the stored select
        // action is replayed after the deferred attach. Equal values are ignored below.
        if (!lazyInitHandler.select(selected)) return
        if (this.selected == selected) return
        log("select: $selected")
        this.selected = selected
        callSafe { onSelected(selected) }
        checkVisibleToUser(Host.SELECT_SCENE)
    }

    fun getNonNullContext(): Context {
        return activity ?: getContext2()
    }

    fun getHost2(): Host {
        return hostHolder
    }

    fun setHidden(hidden: Boolean) {
        // Same gating as select: before lazy init the value is only recorded, and only
        // hidden=false can trigger the SHOW scene.
        if (!lazyInitHandler.hidden(hidden)) return
        if (this.hidden == hidden) return
        log("hidden: $hidden")
        this.hidden = hidden
        callSafe { onHidden(hidden) }
        checkVisibleToUser(Host.HIDDEN_SCENE)
    }

    fun addVisibleListener(listener: SegmentListener) {
        visibleObservable.register(null, listener)
    }

    fun removeVisibleListener(listener: SegmentListener) {
        visibleObservable.removeObserver(null, listener)
    }

    open fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Forwards to the child SegmentManager found for this segment and returns false when there
        // is none.
        return findChildSegmentManager(this)?.dispatchActivityResult(requestCode, resultCode, data) ?: false
    }

    open fun dispatchBackPressed(): Boolean {
        return findChildSegmentManager(this)?.dispatchBackPressed() ?: false
    }

    open fun dispatchConfigurationChanged(newConfig: Configuration) {
        findChildSegmentManager(this)?.dispatchConfigurationChanged(newConfig)
    }

    fun performCreate() {
        // Before lazy init this records CREATED and may trigger init for the CREATE scene; the
        // call still returns here, because the replay already drove the lifecycle to the host's
        // state.
        if (!lazyInitHandler.onCreateLazy()) {
            return
        }
        // Runs only from INITIALIZED or DESTROYED, so a destroyed segment can be created again and
        // any other state is a no-op.
        if (lifecycleState == Lifecycle.State.INITIALIZED || lifecycleState == Lifecycle.State.DESTROYED) {
            log("performCreate")
            pendingState = Lifecycle.State.CREATED
            callSafe { onCreate() }
            pendingState = null
            // The registry is marked only after onCreate, so registry observers see CREATED after
            // the segment's own callback.
            lifecycleRegistry.markState(Lifecycle.State.CREATED)
            SegmentObserverRegistry.onSegmentPrepared(this)
        }
    }

    fun performDestroy() {
        if (!lazyInitHandler.onDestroyLazy()) {
            return
        }
        // Stopping first pauses too, so from RESUMED this goes to STARTED, then CREATED, then
        // DESTROYED, with onPause, onStop and onDestroy in that order.
        performStop()
        if (lifecycleState == Lifecycle.State.CREATED) {
            log("performDestroy")
            // Unlike the upward steps, the registry is marked before onDestroy, so lifecycleState
            // inside onDestroy already reads DESTROYED.
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
            SegmentObserverRegistry.onSegmentPaused(this)
            callSafe { onDestroy() }
        }
    }

    fun performPause() {
        // Pause, stop and destroy never trigger lazy init; before init they only record the
        // handler state and return.
        if (!lazyInitHandler.onPauseLazy()) {
            return
        }
        if (lifecycleState == Lifecycle.State.RESUMED) {
            log("performPause")
            lifecycleRegistry.markState(Lifecycle.State.STARTED)
            SegmentObserverRegistry.onSegmentLoaded(this)
            callSafe { onPause() }
            // RESUMED no longer holds, so computeVisible yields false and a previously visible
            // segment reports invisible with RESUME_SCENE.
            checkVisibleToUser(Host.RESUME_SCENE)
        }
    }

    fun performResume() {
        if (!lazyInitHandler.onResumeLazy()) {
            return
        }
        // From INITIALIZED, performResume calls performStart, which calls performCreate, so
        // onCreate, onStart and onResume run in that order; steps already passed are skipped by
        // their state checks.
        performStart()
        if (lifecycleState == Lifecycle.State.STARTED) {
            log("performResume")
            pendingState = Lifecycle.State.RESUMED
            callSafe { onResume() }
            pendingState = null
            lifecycleRegistry.markState(Lifecycle.State.RESUMED)
            SegmentObserverRegistry.onSegmentResumed(this)
            checkVisibleToUser(Host.RESUME_SCENE)
        }
    }

    fun performStart() {
        if (!lazyInitHandler.onStartLazy()) {
            return
        }
        performCreate()
        if (lifecycleState == Lifecycle.State.CREATED) {
            log("performStart")
            pendingState = Lifecycle.State.STARTED
            callSafe { onStart() }
            pendingState = null
            lifecycleRegistry.markState(Lifecycle.State.STARTED)
            SegmentObserverRegistry.onSegmentShown(this)
        }
    }

    fun performStop() {
        if (!lazyInitHandler.onStopLazy()) {
            return
        }
        performPause()
        if (lifecycleState == Lifecycle.State.STARTED) {
            log("performStop")
            lifecycleRegistry.markState(Lifecycle.State.CREATED)
            SegmentObserverRegistry.onSegmentStarted(this)
            callSafe { onStop() }
        }
    }

    private val lazyInitHandler = LazyInitHandler()

    private val hostVisibleListener: Host.VisibleListener by lazy {
        object : Host.VisibleListener {
            override fun onVisibleChanged(host: Host, visible: Boolean, scene: Int) {
                // Before lazy init the host visibility is only recorded for replay, and only
                // visible=true can trigger the HOST_VISIBLE scene.
                if (!lazyInitHandler.hostVisible(visible)) {
                    return
                }
                performHostVisible(visible)
            }
        }
    }

    /**
     * Reached from the host listener or from the replay after lazy init.
     */
    private fun performHostVisible(visible: Boolean) {
        log("performHostVisible: $visible")
        onHostVisible(visible)
        checkVisibleToUser(Host.PARENT_VISIBLE_SCENE)
    }

    fun attach(segmentManager: SegmentManager, host: Host, viewContainer: ViewGroup?, segmentView: View?) {
        // Takes effect only on this instance's first attach; later changes to isLazy or
        // lazyInitScenes are ignored.
        lazyInitHandler.setupLazyInit(isLazy, lazyInitScenes)
        // Deferred branch: stores manager and host and listens for host visibility, but builds no
        // view and leaves attached false.
        if (!lazyInitHandler.attach(segmentManager, host, viewContainer, segmentView)) {
            log("attach delay, wait for calling lazyInit")
            this.segmentManager = segmentManager
            attachedHost = host
            selected = userVisibleHint
            // An explicit try/catch is used because attached is still false here, so callSafe
            // would skip onHostAttached.
            try {
                onHostAttached(host)
            } catch (t: Throwable) {
                YunqiLog.error(tag, "callSafe", t)
            }
            host.addVisibleListener(hostVisibleListener, false)
            return
        }
        // A second attach while already attached does nothing.
        if (!attached) {
            log("attach")
            attached = true
            this.segmentManager = segmentManager
            // False after a deferred attach with the same host, so lazy init does not repeat
            // onHostAttached.
            val hostChanged = attachedHost !== host
            attachedHost = host
            if (hostChanged) {
                callSafe { onHostAttached(host) }
            }
            // Resolution order is segmentView, then layoutView, then inflating layoutId into
            // viewContainer; with layoutId 0 and no view, or no container, this throws.
            rootView = segmentView ?: layoutView ?: run {
                if (layoutId > 0 && viewContainer != null) {
                    ViewInflaterProvider.inflater(viewContainer.context).layoutInflater
                        .inflate(layoutId, viewContainer, false)
                } else {
                    throw RuntimeException("$this has not implementation layoutView or layoutId")
                }
            }
            // Adds the view only if it has no parent, so a passed-in view already in a hierarchy
            // stays where it is.
            if (rootView!!.parent == null && viewContainer != null) {
                viewContainer.addView(rootView)
            }
            handleAttachView(this, viewContainer, rootView!!)
            hidden = !ViewUtils2.isViewVisible(rootView!!)
            selected = userVisibleHint
            viewFinder = ViewFinder(rootView!!)
            callSafe { onViewAttached(host, rootView!!) }
            // Queued runOnAttach tasks run after onViewAttached, so they can already use findView.
            attachCache.runAll()
            SegmentObserverRegistry.onSegmentAdded(this)
            // Only an initial selected=true is reported; attach never calls onSelected(false).
            if (selected) {
                callSafe { onSelected(true) }
            }
            host.addVisibleListener(hostVisibleListener, false)
        }
    }

    fun postAsync(runnable: Runnable) {
        hostHolder.runAsync(Runnable { callSafe { runnable.run() } })
    }

    /**
     * Runs block only while attached, so posted work and callbacks arriving after detach are
     * silently dropped; any throwable is logged, not rethrown.
     */
    open fun callSafe(block: () -> Unit) {
        if (attached) {
            try {
                block()
            } catch (t: Throwable) {
                YunqiLog.error(tag, "callSafe", t)
            }
        }
    }

    fun callWithActivity(block: (FragmentActivity) -> Unit) {
        activity?.let { ac ->
            callSafe { block(ac) }
        }
    }

    @JvmOverloads
    fun runOnAttach(handlerTag: String? = null, block: () -> Unit) {
        // When not attached, the block is queued and runs at attach after onViewAttached; a detach
        // first discards it.
        if (attached) {
            callSafe(block)
        } else {
            attachCache.addTask(handlerTag) {
                callSafe(block)
            }
        }
    }

    fun callWithHost(block: (Host) -> Unit) {
        attachedHost?.let { h ->
            callSafe { block(h) }
        }
    }

    fun callWithView(block: (View) -> Unit) {
        rootView?.let { v ->
            callSafe { block(v) }
        }
    }

    fun postUi(runnable: Runnable) {
        hostHolder.runOnUi(Runnable { callSafe { runnable.run() } })
    }

    private fun checkVisibleToUser(scene: Int, force: Boolean = false) {
        // With no root view, hidden becomes true and the segment cannot be visible.
        hidden = rootView?.let { !ViewUtils2.isViewVisible(it) } ?: true
        val newVisible = computeVisible()
        // Listeners hear only about changes, e.g. a second resume while already visible notifies
        // nobody.
        if (newVisible != visible || force) {
            log("checkVisibleToUser: visible=$newVisible, scene=$scene")
            visible = newVisible
            callSafe { onVisibleChanged(newVisible, scene) }
            visibleObservable.forEach { listener ->
                callSafe { listener.onSegmentStateChanged(this@Segment, newVisible, scene) }
            }
        }
    }

    /**
     * Visible only if attached, view shown, selected, RESUMED and host visible; e.g. a resumed,
     * shown segment whose select(false) arrives turns invisible with SELECT_SCENE.
     */
    private fun computeVisible() = attached && !hidden && selected && lifecycleState == Lifecycle.State.RESUMED && attachedHost?.isVisibleNow == true

    /**
     * Reads pendingState first, so during onResume this already returns RESUMED.
     */
    val lifecycleState: Lifecycle.State get() = pendingState ?: lifecycleRegistry.currentState

    /**
     * 表示当前视图绑定完成，返回视图
     */
    protected open fun onViewAttached(host: Host, view: View) {

    }

    /**
     * 当视图解除绑定时
     */
    protected open fun onDetached() {

    }

    /**
     * 当懒加载的视图被移除时(即未调用过[lazyInit])
     */
    protected open fun onLazyDetach() {

    }

    /**
     * 当[Host]的活跃状态改变时回调
     */
    protected open fun onHostVisible(visible: Boolean) {

    }

    /**
     * 当页面被隐藏或显示时回调
     */
    protected open fun onHidden(hidden: Boolean) {

    }

    /**
     * 选中状态改变时回调
     */
    protected open fun onSelected(selected: Boolean) {

    }

    /**
     * @param scene 触发变化的场景
     * 可见性状态发生变化时回调：
     * 约束：
     * 1. attach
     * 2. 可见性状态发生了变化，例如：
     *   - [Host]可见性
     *   - 自身可见性
     */
    protected open fun onVisibleChanged(visible: Boolean, scene: Int) {

    }

    /**
     * 当[Host]被转移到Segment
     */
    protected open fun onHostAttached(host: Host) {

    }

    open fun log(msg: String) {

    }

    /**
     * Gate for lazy segments: until initDone, each public entry point records its latest argument
     * and returns false so the caller stops; runLazyInit then performs the real attach and replays
     * everything.
     */
    private inner class LazyInitHandler {

        /**
         * True at once for non-lazy segments; set once by runLazyInit and never reset.
         */
        private var initDone = false
        /**
         * Captured arguments of the deferred attach; run once by runLazyInit.
         */
        private var attachAction: (() -> Unit)? = null
        /**
         * Each of these keeps only the latest call, so repeated hide/show or select before init
         * replays a single final value.
         */
        private var hiddenAction: (() -> Unit)? = null
        private var hostVisibleAction: (() -> Unit)? = null
        private var selectAction: (() -> Unit)? = null

        private val lazyScenes = LinkedHashSet<LazyInitScene>()
        /**
         * Lifecycle state requested by perform calls before init; used by the VISIBLE scene check.
         */
        private var state: Lifecycle.State = Lifecycle.State.INITIALIZED
        private var hiddenFlag = false
        private var visibleFlag = true
        /**
         * Null until the first setupLazyInit, which makes that setup run once per instance.
         */
        private var attachStarted: Boolean? = null

        private fun tryLazyInit(triggerScene: LazyInitScene): Boolean {
            if (initDone) return true

            if (lazyScenes.contains(triggerScene)) {
                log("lazy init with $triggerScene")
                // lazyInit runs the replay, which itself drives the lifecycle; this method still
                // returns false so the outer perform call does not repeat the step.
                lazyInit()
            }
            checkVisibleLazyInit()
            // Returns false even when init just ran, e.g. performResume with the RESUME scene: the
            // replay's nested performResume runs the callbacks and the outer call exits.
            return false
        }

        private fun checkVisibleLazyInit() {
            // Only the VISIBLE scene uses this combined check of host visibility, RESUMED state,
            // not hidden and selected.
            if (initDone || !lazyScenes.contains(LazyInitScene.VISIBLE)) {
                return
            }
            // 可见懒加载
            if (attachedHost?.isVisibleNow == true &&
                state == Lifecycle.State.RESUMED &&
                !hiddenFlag &&
                visibleFlag
            ) {
                log("lazy init with VISIBLE")
                lazyInit()
            }
        }

        fun select(s: Boolean): Boolean {
            if (initDone) return true
            // visibleFlag mirrors the latest select value for the VISIBLE check.
            visibleFlag = s
            selectAction = { this@Segment.select(s) }
            if (s) {
                return tryLazyInit(LazyInitScene.SELECT)
            }
            return false
        }

        fun hidden(h: Boolean): Boolean {
            if (initDone) return true
            hiddenFlag = h
            hiddenAction = { setHidden(h) }
            if (!h) {
                return tryLazyInit(LazyInitScene.SHOW)
            }
            return false
        }

        fun hostVisible(v: Boolean): Boolean {
            if (initDone) return true
            hostVisibleAction = { performHostVisible(v) }
            if (v) {
                return tryLazyInit(LazyInitScene.HOST_VISIBLE)
            }
            return false
        }

        /**
         * 外部触发的懒加载入口
         */
        fun runLazyInit() {
            if (!initDone) {
                // initDone is set before invoking attachAction, so the re-entrant attach passes
                // the gate and takes the normal path.
                initDone = true
                if (attachAction == null) {
                    YunqiLog.warn(tag, "not call attach before")
                }
                attachAction?.invoke()
                attachAction = null
            }
        }

        // ----------- 生命周期 ----------- //
        fun onCreateLazy(): Boolean {
            state = Lifecycle.State.CREATED
            return tryLazyInit(LazyInitScene.CREATE)
        }

        fun onStartLazy(): Boolean {
            state = Lifecycle.State.STARTED
            return tryLazyInit(LazyInitScene.START)
        }

        fun onResumeLazy(): Boolean {
            state = Lifecycle.State.RESUMED
            return tryLazyInit(LazyInitScene.RESUME)
        }

        fun onPauseLazy(): Boolean {
            state = Lifecycle.State.STARTED
            return initDone
        }

        fun onStopLazy(): Boolean {
            state = Lifecycle.State.CREATED
            return initDone
        }

        fun onDestroyLazy(): Boolean {
            state = Lifecycle.State.DESTROYED
            return initDone
        }

        // ----------- 生命周期 ----------- //

        fun setupLazyInit(lazy: Boolean, lazyInitScenes: Set<LazyInitScene>?) {
            if (attachStarted == null) {
                attachStarted = lazy
                lazyInitScenes?.let {
                    lazyScenes.addAll(it)
                }
                visibleFlag = userVisibleHint
                if (!lazy) {
                    // 不支持懒加载，直接执行
                    initDone = true
                } else if (lazyScenes.contains(LazyInitScene.MAIN_IDLE)) {
                    // Registers a MainIdleQueue handler that calls lazyInit unless init has
                    // already happened.
                    MainIdleQueue.addIdleHandler2 {
                        if (!initDone) {
                            log("main thread idle")
                            lazyInit()
                        }
                        false
                    }
                }
            }
        }

        /**
         * 返回true时继续执行attach流程
         */
        fun attach(segmentManager: SegmentManager, host: Host, viewContainer: ViewGroup?, segmentView: View?): Boolean {
            if (initDone) {
                return true
            }
            // Replay order: real attach, then host visibility, hidden, select, then the lifecycle
            // matching the host's current state.
            attachAction = {
                log("lazyInit")
                this@Segment.attach(segmentManager, host, viewContainer, segmentView)
                hostVisibleAction?.invoke()
                hostVisibleAction = null
                hiddenAction?.invoke()
                hiddenAction = null
                selectAction?.invoke()
                selectAction = null
                val hostState = host.lifecycle.currentState
                when (hostState) {
                    // Each branch chains downward, so a RESUMED host yields onCreate, onStart and
                    // onResume.
                    Lifecycle.State.RESUMED -> {
                        performResume()
                    }

                    Lifecycle.State.STARTED -> {
                        performStart()
                    }
                    Lifecycle.State.CREATED -> {
                        performCreate()
                    }
                    else -> {
                        // For any other host state, such as INITIALIZED or DESTROYED, the registry
                        // is set directly without any callback.
                        lifecycleRegistry.markState(hostState)
                    }
                }
            }
            return false
        }

        /**
         * Drops pending actions so nothing recorded before detach replays later.
         */
        fun reset() {
            attachAction = null
            hiddenAction = null
            hostVisibleAction = null
            selectAction = null
        }
    }

    val scope: CoroutineScope get() = hostHolder.scope
    /**
     * Created on first use; detach calls clear, which creates it if nothing used it yet.
     */
    val extras by lazy {
        Extras()
    }

    inner class Extras {
        /**
         * ConcurrentHashMap, so reads and writes may come from any thread.
         */
        private val values = ConcurrentHashMap<Any, Any>()
        private val listeners by lazy {
            Observable<ExtrasListener>()
        }

        fun addListener(listener: ExtrasListener) {
            listeners.register(null, listener)
        }

        /**
         * Clearing does not notify listeners.
         */
        fun clear() {
            values.clear()
        }

        operator fun get(key: Any): Any? {
            return values[key]
        }

        /**
         * Listeners are notified even if the key was absent.
         */
        fun remove(key: Any) {
            values.remove(key)
            listeners.forEach {
                it.onRemove(key)
            }
        }

        fun removeListener(listener: ExtrasListener) {
            // Removes by value, while addListener registers under a null key.
            listeners.removeObserversOfValue(listener)
        }

        operator fun set(key: Any, value: Any) = put(key, value)

        /**
         * Every listener is notified on every put, also when the same value is stored again.
         */
        fun put(key: Any, value: Any) {
            values[key] = value
            listeners.forEach {
                it.onSet(key, value)
            }
        }
    }

    /**
     * Both methods default to no-ops, so an implementation overrides only the events it needs.
     */
    interface ExtrasListener {

        fun onSet(key: Any, value: Any) {
        }

        fun onRemove(key: Any) {
        }
    }
}
