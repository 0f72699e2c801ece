/*
 * Host wraps one lifecycle-bearing owner (an activity, a plain fragment, a fragment state helper,
 * a segment, or nothing) so callers can query it and schedule work through a single object. The
 * constructor picks one HostTarget subclass, and almost every public property delegates to it.
 * Each target feeds visibility changes into VisibleHandler, which caches the last state and scene
 * and passes real transitions to listeners. Tasks queued by runOnVisible run on the next
 * transition to visible. The coroutine scope and the segment manager are built lazily from the
 * target on first use.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.content.res.Resources
import android.os.Looper
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.oblatia.framework.fragment.FragmentLifecycleOwner
import com.oblatia.utils.AppDispatchers
import com.oblatia.utils.CallbackRegistry
import com.oblatia.utils.Observable
import com.oblatia.utils.createLifecycleScope
import com.oblatia.utils.getGlobalScope
import com.oblatia.yunqi.base.BaseYunqiFragment
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.FragmentStateHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The lifecycle this class reports is the target's owner, reached through getParentLifecycle.
 */
open class Host : FragmentLifecycleOwner {
    companion object {
        //可见变化的场景
        const val INIT_SCENE = 0 //初始化时的可见
        const val RESUME_SCENE = 1 //onResume/onPause引起的可见变化
        const val SELECT_SCENE = 2 //选中状态引起的可见变化
        const val HIDDEN_SCENE = 3 //隐藏显示状态切换引起的可见变化
        const val PARENT_VISIBLE_SCENE = 10 //父节点的可见改变引起的子节点的可见变化

        /**
         * Any code without a constant, such as the -1 that StateHelperHost emits for codes it
         * cannot map, yields "unknown".
         */
        fun sceneName(scene: Int): String {
            return when (scene) {
                INIT_SCENE -> "init"
                RESUME_SCENE -> "resumeChange"
                SELECT_SCENE -> "selectChange"
                HIDDEN_SCENE -> "hiddenChange"
                PARENT_VISIBLE_SCENE -> "parentVisibleChange"
                else -> "unknown"
            }
        }
    }

    /**
     * Receives the host, the new visibility and one of the scene codes above.
     */
    fun interface VisibleListener {
        fun onVisibleChanged(host: Host, visible: Boolean, scene: Int)
    }

    /**
     * Keeps the last known visibility and its scene so listeners hear only changes.
     */
    private inner class VisibleHandler {
        private val observableLazy = lazy<Observable<VisibleListener>> { Observable() }
        private val observable: Observable<VisibleListener>
            get() = observableLazy.value
        /**
         * This is read once, when the handler is first created inside the Host constructor. A host
         * that is already visible then gets no callback on its first resume, because that is not a
         * change.
         */
        private var visible = isVisibleNow
        private var scene = INIT_SCENE
        /**
         * Makes sure the target starts observing its source only once, however many listeners are
         * added.
         */
        private val attached = AtomicBoolean(false)
        fun addVisibleListener(visibleListener: VisibleListener, notify: Boolean) {
            if (notify) {
                // The new listener gets the cached values before it is registered. The scene stays
                // INIT_SCENE until the first real change.
                visibleListener.onVisibleChanged(this@Host, visible, scene)
            }
            observable.register(null, visibleListener)
            // The Host constructor always registers its own listener, so this subscription happens
            // while the host is being built. Later listeners only join the observable.
            if (attached.compareAndSet(false, true)) {
                target.observeLifecycle()
            }
        }

        fun setVisible(visible: Boolean, scene: Int) {
            // An update with the same visibility is dropped entirely, and its scene is not
            // recorded either.
            if (visible != this.visible) {
                this.visible = visible
                this.scene = scene
                this.observable.forEach {
                    it.onVisibleChanged(this@Host, visible, scene)
                }
            }
        }

        fun removeVisibleListener(listener: VisibleListener) {
            observable.removeObserversOfValue(listener)
        }
    }

    /**
     * Adapts one kind of owner to the queries Host makes. Subclasses supply the hidden,
     * user-visible and alive checks, along with how they report visibility.
     */
    private abstract class HostTarget<T : LifecycleOwner>(obj: T) {
        private val lifecycleOwner: LifecycleOwner = obj
        /**
         * Host exposes this owner's lifecycle. StateHelperHost returns the helper's fragment
         * instead of the helper.
         */
        open fun getLifecycle(): LifecycleOwner {
            return lifecycleOwner
        }

        abstract fun getActivity(): FragmentActivity?
        abstract fun getSegmentManager(): SegmentManager?

        abstract fun getResources(): Resources?
        abstract fun getView(): View?
        abstract fun getSegmentManagerHolder(): SegmentManager

        abstract val isHiddenNow: Boolean
        abstract val isUserVisibleNow: Boolean
        abstract val isResumedVisible: Boolean
        /**
         * The wrapped object. Host bases equality, hash code and toString on it.
         */
        val obj: T = obj

        abstract fun isAlive(): Boolean
        /**
         * Subscribes this target to its source so visibility changes reach visibleHandler.
         * VisibleHandler calls it once.
         */
        abstract fun observeLifecycle()
    }

    /**
     * Used when no owner is given. Its lifecycle always reports RESUMED and ignores observers, so
     * the host counts as visible and never destroyed, yet isAlive is false.
     */
    private inner class EmptyHost : HostTarget<LifecycleOwner>(LifecycleOwner {
        // 始终处于RESUMED状态的空生命周期
        object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {}
            override fun removeObserver(observer: LifecycleObserver) {}
            override fun getCurrentState(): Lifecycle.State = Lifecycle.State.RESUMED
        }
    }) {
        // A standalone manager, while getSegmentManager still returns null for this target.
        private val emptySegmentManager = SegmentManager.create()

        override fun getSegmentManagerHolder(): SegmentManager {
            return emptySegmentManager
        }

        override fun getActivity(): FragmentActivity? {
            return null
        }

        override fun getSegmentManager(): SegmentManager? {
            return null
        }

        override fun getResources(): Resources? {
            return null
        }

        override fun getView(): View? {
            return null
        }

        override fun isAlive(): Boolean {
            return false
        }

        override val isHiddenNow: Boolean
            get() = false
        override val isUserVisibleNow: Boolean
            get() = true
        override val isResumedVisible: Boolean
            get() = true

        override fun observeLifecycle() {}
    }

    /**
     * Only onResume and onPause report to the handler from this target.
     */
    private inner class FragmentHost(fragment: Fragment) : HostTarget<Fragment>(fragment),
        DefaultLifecycleObserver {
        override fun getActivity(): FragmentActivity? {
            return obj.activity
        }

        override fun getSegmentManager(): SegmentManager? {
            return findSegmentManagerOfFragment(obj)
        }

        override fun getResources(): Resources? {
            // Reading a fragment's resources throws when the fragment is not attached, and the
            // catch turns that into null.
            return try {
                obj.resources
            } catch (e: Throwable) {
                //获取resources可能抛出异常
                null
            }
        }

        override fun getSegmentManagerHolder(): SegmentManager {
            return ensureSegmentManagerOfFragment(obj)
        }

        override fun getView(): View? {
            return obj.view
        }

        override fun isAlive(): Boolean {
            val lifecycleState = lifecycleState
            // lifecycleState here is the Host's state, which for this target is the fragment's own
            // lifecycle.
            return (lifecycleState != Lifecycle.State.DESTROYED) && (lifecycleState != Lifecycle.State.INITIALIZED) && obj.isAdded
        }

        override val isHiddenNow: Boolean
            get() = obj.isHidden
        override val isUserVisibleNow: Boolean
            get() = obj.userVisibleHint
        override val isResumedVisible: Boolean
            get() = obj.isResumed && !obj.isHidden && obj.userVisibleHint

        override fun onResume() {
            // Resuming counts as visible only if the fragment is neither hidden nor marked not
            // user-visible. For example, a hidden fragment resumes with false.
            visibleHandler.setVisible(!isHiddenNow && isUserVisibleNow, RESUME_SCENE)
        }

        override fun onPause() {
            visibleHandler.setVisible(false, RESUME_SCENE)
        }

        override fun observeLifecycle() {
            obj.lifecycle.addObserver(this)
        }
    }

    /**
     * An activity is never hidden and always user-visible. Its visibility follows the RESUMED
     * state alone.
     */
    private inner class ActivityHost(activity: FragmentActivity) :
        HostTarget<FragmentActivity>(activity), DefaultLifecycleObserver {
        override fun getActivity(): FragmentActivity {
            return obj
        }

        override fun getSegmentManager(): SegmentManager? {
            return findSegmentManagerOfActivity(obj)
        }

        override fun getResources(): Resources? {
            return obj.resources
        }

        override fun getSegmentManagerHolder(): SegmentManager {
            return ensureSegmentManagerOfActivity(obj)
        }

        override fun getView(): View? {
            // Null when the activity has no window yet.
            return obj.window?.decorView
        }

        override fun isAlive(): Boolean {
            // A finishing activity already counts as not alive before it reaches DESTROYED.
            return lifecycleState != Lifecycle.State.DESTROYED && lifecycleState != Lifecycle.State.INITIALIZED && !obj.isFinishing
        }

        override val isHiddenNow: Boolean
            get() = false
        override val isUserVisibleNow: Boolean
            get() = true
        override val isResumedVisible: Boolean
            get() = obj.lifecycle.currentState == Lifecycle.State.RESUMED

        override fun onResume() {
            visibleHandler.setVisible(true, RESUME_SCENE)
        }

        override fun onPause() {
            visibleHandler.setVisible(false, RESUME_SCENE)
        }

        override fun observeLifecycle() {
            obj.lifecycle.addObserver(this)
        }
    }

    /**
     * Visibility comes from the helper's scene callbacks, and the lifecycle comes from the
     * helper's fragment.
     */
    private inner class StateHelperHost(stateHelper: FragmentStateHelper<*>) :
        HostTarget<FragmentStateHelper<*>>(stateHelper),
        FragmentStateHelper.SceneListener {
        private val owner: LifecycleOwner = obj.fragment
        override fun getLifecycle(): LifecycleOwner {
            return owner
        }

        override fun getActivity(): FragmentActivity? {
            return obj.fragment.activity
        }

        override fun getSegmentManager(): SegmentManager? {
            return findSegmentManagerOfStateHelper(obj)
        }

        override fun getResources(): Resources? {
            return try {
                obj.fragment.resources
            } catch (e: Throwable) {
                //获取resources可能抛出异常
                null
            }
        }

        override fun getSegmentManagerHolder(): SegmentManager {
            return ensureSegmentManagerOfStateHelper(obj)
        }

        override fun getView(): View? {
            return obj.fragment.view
        }

        override fun isAlive(): Boolean {
            val lifecycleState = lifecycleState
            return lifecycleState != Lifecycle.State.DESTROYED && lifecycleState != Lifecycle.State.INITIALIZED && obj.fragment.isAdded
        }

        override val isHiddenNow: Boolean
            get() = obj.fragment.isHidden
        override val isUserVisibleNow: Boolean
            get() = obj.fragment.userVisibleHint
        override val isResumedVisible: Boolean
            get() = obj.isVisibleToUser

        override fun observeLifecycle() {
            obj.addSceneListener(this)
        }

        /**
         * Maps the helper's scene codes to this class's constants. For example, helper code 4
         * becomes PARENT_VISIBLE_SCENE (10), which sceneName reports as "parentVisibleChange", and
         * code 7 becomes -1.
         */
        override fun onChanged(visible: Boolean, scene: Int) {
            visibleHandler.setVisible(visible, scene.let {
                when (it) {
                    0 -> INIT_SCENE
                    1 -> RESUME_SCENE
                    2 -> SELECT_SCENE
                    3 -> HIDDEN_SCENE
                    4 -> PARENT_VISIBLE_SCENE
                    else -> -1
                }
            })
        }
    }

    /**
     * Visibility comes from the segment's own state listener. Its type code is passed on without
     * mapping.
     */
    private inner class SegmentHost(segment: Segment) : HostTarget<Segment>(segment),
        SegmentListener{
        override fun getActivity(): FragmentActivity? {
            return obj.activity
        }

        override fun getSegmentManager(): SegmentManager? {
            return findSegmentManagerOfSegment(obj)
        }

        override fun getResources(): Resources? {
            // Resources come from the segment's own host. They are null when that host is null.
            return obj.host?.resources
        }

        override fun getSegmentManagerHolder(): SegmentManager {
            return ensureSegmentManagerOfSegment(obj)
        }

        override fun getView(): View? {
            return obj.view
        }

        override fun isAlive(): Boolean {
            val lifecycleState = lifecycleState
            // The segment and its host must both be attached. A null host fails the == true check.
            return lifecycleState != Lifecycle.State.DESTROYED && lifecycleState != Lifecycle.State.INITIALIZED && obj.isAttached && obj.host?.isAttached == true
        }

        override val isHiddenNow: Boolean
            get() = obj.isHidden
        override val isUserVisibleNow: Boolean
            get() = obj.userVisibleHint
        /**
         * For a segment, being visible now means being selected.
         */
        override val isResumedVisible: Boolean
            get() = obj.isSelected

        override fun observeLifecycle() {
            obj.addVisibleListener(this)
        }

        override fun onSegmentStateChanged(segment: Segment, visible: Boolean, type: Int) {
            visibleHandler.setVisible(visible, type)
        }
    }

    /**
     * Precedence is segment, then state helper, then fragment, then activity, then EmptyHost. Each
     * public constructor passes one argument, so a null argument gives EmptyHost. A
     * BaseYunqiFragment is wrapped through its stateHelper, so it reports visibility by scenes
     * rather than by resume and pause.
     */
    private constructor(activity: FragmentActivity?, fragment: Fragment?, stateHelper: FragmentStateHelper<*>?, segment: Segment?) {
        target = when {
            segment != null -> SegmentHost(segment)
            stateHelper != null -> StateHelperHost(stateHelper)
            fragment != null -> if (fragment is BaseYunqiFragment) {
                StateHelperHost(fragment.stateHelper)
            } else FragmentHost(fragment)
            activity != null -> ActivityHost(activity)
            else -> EmptyHost()
        }
        // Touching visibleHandler here creates it after target is set, because its initial
        // visibility reads the target. The first registration also starts the target's
        // observation.
        visibleHandler.addVisibleListener(visibleListener, false)
    }

    constructor(activity: FragmentActivity?) : this(activity, null, null, null)
    constructor(fragment: Fragment?) : this(null, fragment, null, null)
    constructor(stateHelper: FragmentStateHelper<*>?) : this(null, null, stateHelper, null)
    constructor(segment: Segment?) : this(null, null, null, segment)

    private val target: HostTarget<out LifecycleOwner>
    /**
     * These lazy delegates exist before the constructor body runs. Their blocks read target, so
     * they work only once target has been assigned.
     */
    private val visibleHandler by lazy { VisibleHandler() }
    private val visibleRunnables: CallbackRegistry by lazy { CallbackRegistry() }
    private val visibleListener by lazy {
        // Queued tasks run when the handler reports a change to visible. The
        // handler only reports real transitions.
        VisibleListener { _, visible, _ ->
            if (visible) {
                // Flushes the queued tasks on every transition to visible.
                this.visibleRunnables.runAll()
            }
        }
    }
    private val owner by lazy { target.getLifecycle() }
    private val segmentManagerLazy = lazy { target.getSegmentManagerHolder() }
    private val scopeLazy = lazy<CoroutineScope> {
        // Decided once, on first access. A host first asked for its scope after destruction keeps
        // the global scope from then on.
        if (!isDestroyed) {
            createLifecycleScope()
        } else getGlobalScope()
    }
    val scope: CoroutineScope
        get() = scopeLazy.value

    val segmentManager: SegmentManager
        get() = segmentManagerLazy.value
    override fun getLifecycle(): Lifecycle {
        return parentLifecycle.lifecycle
    }

    /**
     * Two hosts are equal when their wrapped objects are equal. A BaseYunqiFragment's host
     * therefore matches a host built from the same stateHelper. A non-Host argument compares
     * against null and is never equal.
     */
    override fun equals(other: Any?): Boolean {
        return target.obj == (other as? Host)?.target?.obj
    }

    fun <T : View> findViewById(@IdRes id: Int): T? {
        return view?.findViewById(id)
    }

    val activity: FragmentActivity?
        get() = target.getActivity()
    val lifecycleState: Lifecycle.State
        get() = lifecycle.currentState
    override fun getParentLifecycle(): LifecycleOwner {
        return owner
    }

    val view: View?
        get() = target.getView()
    val currentSegmentManager: SegmentManager?
        get() = target.getSegmentManager()

    override fun hashCode(): Int {
        // Stays consistent with equals by hashing the same wrapped object.
        return target.obj.hashCode()
    }

    val isHidden: Boolean
        get() = target.isHiddenNow
    val resources: Resources?
        get() = target.getResources()
    val isAttached: Boolean
        get() = target.isAlive()

    val isDestroyed: Boolean
        get() = lifecycleState === Lifecycle.State.DESTROYED

    val isUserVisible: Boolean
        get() = target.isUserVisibleNow
    val isVisibleNow: Boolean
        get() = target.isResumedVisible

    /**
     * 推荐用于访问View、修改View相关的操作
     */
    fun runOnUi(task: Runnable) {
        // On the main thread the task runs inline, or it is silently skipped if the host is
        // destroyed. On any other thread it is launched in scope, so scope's dispatcher and
        // cancellation decide when or whether it runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isDestroyed) {
                task.run()
            }
        } else {
            scope.launch {
                task.run()
            }
        }
    }

    /**
     * 从ui线程中选择一个时间执行task
     */
    fun postOnUi(task: Runnable) {
        // Unlike runOnUi, this always goes through scope, even on the main thread.
        scope.launch {
            task.run()
        }
    }

    fun runAsync(task: Runnable) {
        // Uses AppDispatchers.default but is still a child of scope, so it is tied to the same
        // lifecycle scope.
        scope.launch(AppDispatchers.default) {
            task.run()
        }
    }

    /**
     * 在宿主变成可见状态时执行task
     */
    fun runOnVisible(name: String? = null, task: () -> Unit) {
        // This checks the live target state, not the value cached in VisibleHandler. A queued task
        // waits until the handler next reports the host visible.
        if (isVisibleNow) {
            task()
        } else {
            visibleRunnables.addTask(name, task)
        }
    }

    /**
     * With notify set, the listener hears the cached state at once, which may still be the
     * INIT_SCENE value captured at construction.
     */
    fun addVisibleListener(visibleListener: VisibleListener, notify: Boolean = false) {
        visibleHandler.addVisibleListener(visibleListener, notify)
    }

    fun removeVisibleListener(listener: VisibleListener) {
        visibleHandler.removeVisibleListener(listener)
    }

    /**
     * Prints the wrapped object, which is the state helper for helper-based hosts.
     */
    override fun toString(): String {
        return target.obj.toString()
    }


}
