/*
 * Coordinates a set of BaseModule instances that all hang off one target object. registerModule
 * gives each module this manager, stores it in both an ordered list and a ModuleRegistry, then
 * binds and inflates it with the target. Host lifecycle, fragment and activity callbacks are
 * passed on to the modules in registration order. Scroll callbacks reach only the modules whose
 * isInterceptingBack() is true. Directed events find a module through the registry by class simple
 * name, tell the optional listener, then call requestData or requestDataAsync. start() refreshes
 * every module, and onDestroy tears down the modules, the extras and the registry.
 */
package com.quavolix.module

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * target is handed to every module's bindAndInflate. The Lifecycle annotations below fire by
 * themselves only when registerLifecycle is true and target is a LifecycleOwner; otherwise the
 * host must call those methods.
 */
class QuavoLixModuleManager(private val target: Any, private val registerLifecycle: Boolean = false) : LifecycleObserver, ModuleSender, ModuleLifecycle {
    private val registry = ModuleRegistry()
    private var listener: ModuleListenerAdapter? = null
    /**
     * Holds the same modules as registry, in insertion order, and drives every broadcast. A module
     * registered twice appears twice and gets each broadcast twice.
     */
    private val modules: MutableList<BaseModule> = ArrayList()
    private val extras: MutableMap<String, Any?> = HashMap()

    init {
        // Give manager lifecycle
        if (target is LifecycleOwner && registerLifecycle) {
            target.lifecycle.removeObserver(this)
            target.lifecycle.addObserver(this)
        }
    }
    private fun forEachModule(list: List<BaseModule>, action: (BaseModule) -> Unit) {
        list.forEach { action(it) }
    }

    val moduleRegistry: ModuleRegistry
        get() = registry

    /**
     * T is erased, so the cast checks nothing here. A module of another type fails only where the
     * caller uses the result.
     */
    fun <T> getModuleByTag(tag: String): T? {
        return registry.findModule(tag) as? T
    }

    fun <T> getModuleByClass(clazz: Class<T>): T? {
        // Finds a module only if the registry holds it under the class's simple name.
        return registry.findModule(clazz.simpleName) as? T
    }

    fun <T> getExtra(key: String): T? {
        // Returns null both for a missing key and for a key stored with a null value.
        return extras[key] as T?
    }

    /**
     * Every module gets the same data object. The manager is returned so calls can be chained.
     */
    fun notifyDataChange(data: Any?): QuavoLixModuleManager {
        forEachModule(modules) { it.onBindData(data) }
        return this
    }

    fun notifyListener(sender: ModuleSender, event: Int, data: Any?) {
        listener?.onEvent(sender, event, data)
    }

    fun notifyListenerOfEvent(sender: ModuleSender, to: BaseModule, event: Int, data: Any?) {
        listener?.onEventForwarded(sender, to, event, data)
    }

    /**
     * This and the five scroll handlers below it skip any module whose isInterceptingBack()
     * returns false. With three modules of which one returns true, only that one sees the offset.
     */
    fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        forEachModule(modules) { module ->
            if (module.isInterceptingBack()) {
                module.onAppBarOffsetChanged(appBarLayout, verticalOffset)
            }
        }
    }

    fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        forEachModule(modules) { module ->
            if (module.isInterceptingBack()) {
                module.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount)
            }
        }
    }

    fun onScrollChange(scrollView: View, dy: Int, moveRatio: Float) {
        forEachModule(modules) { module ->
            if (module.isInterceptingBack()) {
                module.onScrollChanged(scrollView, dy, moveRatio)
            }
        }
    }

    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        forEachModule(modules) { module ->
            if (module.isInterceptingBack()) {
                module.onRecyclerScrollStateChanged(recyclerView, newState)
            }
        }
    }

    fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        forEachModule(modules) { module ->
            if (module.isInterceptingBack()) {
                module.onListScrollStateChanged(view, scrollState)
            }
        }
    }

    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        forEachModule(modules) { module ->
            if (module.isInterceptingBack()) {
                module.onRecyclerScrolled(recyclerView, dx, dy)
            }
        }
    }
    /**
     * The registry entry is removed by getModuleName(), while class lookups use the simple name.
     * The list drops only the first equal entry.
     */
    fun removeModule(module: BaseModule) {
        registry.unregisterModule(module.getModuleName())
        modules.remove(module)
    }

    fun putExtra(key: String, value: Any?) {
        extras[key] = value
    }

    /**
     * The listener hears the event before any module does. If the sender is itself a registered
     * module, it also receives its own event.
     */
    fun sendGlobalEvent(sender: ModuleSender, type: Int, data: Any?) {
        notifyListener(sender, type, data)
        forEachModule(modules) { module ->
            module.onEventReceived(sender, type, data)
        }
    }

    /**
     * Returns null when no module matches or the match is not a BaseModule. Otherwise the listener
     * is told first and requestData's return value is passed back.
     */
    fun <T> sendEventFromSender(sender: ModuleSender, clazz: Class<T>, what: Int, data: Any?): Any? {
        val obj = getModuleByClass(clazz)
        if (obj is BaseModule) {
            notifyListenerOfEvent(sender, obj, what, data)
            return obj.requestData(what, data)
        }
        return null
    }

    /**
     * The manager itself is recorded as the sender.
     */
    fun <T> sendEventByClass(clazz: Class<T>, what: Int, data: Any?): Any? {
        return sendEventFromSender(this, clazz, what, data)
    }

    fun <T> sendEventFromSenderForResult(sender: ModuleSender, clazz: Class<T>, what: Int, data: Any?, callBack: (Any?) -> Unit) {
        val obj = getModuleByClass(clazz)
        if (obj is BaseModule) {
            notifyListenerOfEvent(sender, obj, what, data)
            // If no module matches, callBack is never invoked.
            obj.requestDataAsync(what, data, callBack)
        }
    }

    fun <T> sendEventForResult(clazz: Class<T>, what: Int, data: Any?, callBack: (Any?) -> Unit) {
        sendEventFromSenderForResult(this, clazz, what, data, callBack)
    }

    /**
     * Same as sendEventFromSenderForResult; kept as an overload taking an explicit sender.
     */
    fun <T> sendEventForResult(sender: ModuleSender, clazz: Class<T>, what: Int, data: Any?, callBack: (Any?) -> Unit) {
        sendEventFromSenderForResult(sender, clazz, what, data, callBack)
    }

    /**
     * Returns null when no listener has been set, so callers cannot tell that case from a listener
     * that returned null.
     */
    fun interceptModuleEvent(module: BaseModule, event: QuavoLixModuleEvent<Any?>): Any? {
        return listener?.onEventRequested(module, event)
    }

    fun start(): QuavoLixModuleManager {
        return start(null)
    }

    /**
     * For each module in turn, refresh runs before its label is added. start() with no argument
     * refreshes with null.
     */
    fun start(data: Any?): QuavoLixModuleManager {
        forEachModule(modules) { module ->
            module.refresh(data)
            addLabelRecursively(module, module.rootView)
        }
        return this
    }

    // Debug overlay: tags the module's view with the module's class name
    private fun addLabelRecursively( module: BaseModule, root: View?) {
        // Labels appear only when debugEnabled is set and root is a ViewGroup. A visible group
        // with children always gets one. A GONE or empty group gets one only when verbose is also
        // set.
        if (ModuleFlags.debugEnabled) {
            if (root is ViewGroup) {
                if (root.visibility != View.GONE && root.childCount != 0) {
                    addModuleLabel(module, root)
                } else if (ModuleFlags.verbose) {
                    addModuleLabel(module, root)
                }
            }
        }
    }

    /**
     * The label is added as the last child. In a RelativeLayout it is pinned top-left. Any
     * ViewGroup that is neither a FrameLayout nor a RelativeLayout gets LinearLayout params.
     */
    private fun addModuleLabel(module: BaseModule, root: ViewGroup) {
        val context = root.context
        val label = TextView(context)
        label.setBackgroundColor(context.applicationContext.resources.getColor(android.R.color.holo_blue_light))
        label.setTextColor(context.applicationContext.resources.getColor(android.R.color.black))
        label.textSize = 10f
        label.text = module.javaClass.simpleName
        label.setPadding(3, 0, 3, 0)
        val lp: ViewGroup.MarginLayoutParams
        if (root is FrameLayout) {
            lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else if (root is RelativeLayout) {
            val relativeLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp = relativeLp
            relativeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            relativeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        } else {
            lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        root.addView(label, lp)
    }

    override fun onFragmentVisibleChanged(visible: Boolean) {
        forEachModule(modules) { module ->
            module.onFragmentVisibleChanged(visible)
        }
    }

    override fun onFragmentCreateView(view: View) {
        // The ModuleLifecycle default runs before any module sees the view.
        super.onFragmentCreateView(view)
        forEachModule(modules) { module ->
            module.onFragmentCreateView(view)
        }
    }

    override fun onActSaveInstanceState(bundle: Bundle?) {
        forEachModule(modules) { module ->
            module.onActSaveInstanceState(bundle)
        }
    }

    /**
     * The interface default runs first, then each module gets the same restore bundle, which may
     * be null.
     */
    override fun onActCreate(onRestoreInstanceState: Bundle?) {
        super.onActCreate(onRestoreInstanceState)
        forEachModule(modules) { module ->
            module.onActCreate(onRestoreInstanceState)
        }
    }

    override fun canHandleEvents(): Boolean {
        // Returns true for an empty module list. A single module returning false makes the whole
        // result false.
        return modules.all { it.canHandleEvents() }
    }


    @android.arch.lifecycle.OnLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        // Modules are destroyed before the collections are cleared, so each onDestroy still runs
        // while the module is registered. Afterwards the list is empty and broadcasts reach
        // nothing.
        forEachModule(modules) { module -> module.onDestroy() }
        if (target is LifecycleOwner && registerLifecycle) {
            target.lifecycle.removeObserver(this)
        }
        modules.clear()
        extras.clear()
        registry.clear()

    }


    override fun onFinish() {
        forEachModule(modules) { module -> module.onFinish() }
    }



    /**
     * Fires automatically only when the constructor registered the observer.
     */
    @android.arch.lifecycle.OnLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        forEachModule(modules) { module -> module.onPause() }
    }

    @android.arch.lifecycle.OnLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        forEachModule(modules) { module -> module.onResume() }
    }

    @android.arch.lifecycle.OnLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_START)
    override fun onStart() {
        forEachModule(modules) { module -> module.onStart() }
    }

    @android.arch.lifecycle.OnLifecycleEvent(android.arch.lifecycle.Lifecycle.Event.ON_STOP)
    override fun onStop() {
        forEachModule(modules) { module -> module.onStop() }
    }

    private fun bindData(module: BaseModule, data: Any?) {
        module.bindAndInflate(data)
    }

    /**
     * rootView is stored as the module's containerView, and containView becomes its rootView
     * through attachModule.
     */
    fun bindModule(rootView: View, containView: View, module: BaseModule): QuavoLixModuleManager {
        module.containerView = rootView
        attachModule(containView, module)
        return this
    }

    fun attachModule(containView: View, module: BaseModule): QuavoLixModuleManager {
        module.rootView = containView
        registerModule(module)
        return this
    }

    /**
     * The manager is assigned before bindAndInflate runs, so a module can already use it while
     * binding. The target, not any per-module data, is what gets bound.
     */
    fun registerModule(module: BaseModule): QuavoLixModuleManager {
        module.quavoLixModuleManager = this
        modules.add(module)
        moduleRegistry.registerModule(module)
        bindData(module, target)
        return this
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    fun setListener(listener: ModuleListenerAdapter): QuavoLixModuleManager {
        this.listener = listener
        return this
    }
}
