/*
 * Base type for UI modules driven by a QuavoLixModuleManager that is assigned from outside,
 * together with host and rootView. All messaging helpers forward to that manager with a safe call.
 * Without a manager they do nothing, and the ones that return a value return null. The remaining
 * open methods are no-op or constant-returning hooks for subclasses to override.
 */
package com.quavolix.module

import android.app.Activity
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

abstract class BaseModule : ModuleLifecycle,
    ModuleSender {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Stays null until set from outside; until then sendEvent, postEvent, queryModule,
     * requestModuleAsync, handleEvent and getModule are silent no-ops or return null.
     */
    var quavoLixModuleManager: QuavoLixModuleManager? = null
    /**
     * Expected to be an Activity, Fragment or View, because getActivity resolves the Activity from
     * exactly those three types.
     */
    var host: Any? = null
    var rootView: View? = null
    var containerView: View? = null

    override fun canHandleEvents(): Boolean = true

    override fun onFragmentVisibleChanged(visible: Boolean) {
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super<ModuleLifecycle>.onSaveInstanceState(outState)
    }

    override fun onFinish() {
    }

    open fun sendEvent(key: String, o: Any?) {
        quavoLixModuleManager?.putExtra(key, o)
    }

    fun postEvent(eventType: Int, o: Any?) {
        quavoLixModuleManager?.sendGlobalEvent(this, eventType, o)
    }

    /**
     * The synchronous counterpart of requestModuleAsync; the answer comes back directly from the
     * manager, and it is null when no manager is set.
     */
    fun <T> queryModule(clazz: Class<T>, eventType: Int, o: Any?): Any? {
        return quavoLixModuleManager?.sendEventFromSender(this, clazz, eventType, o)
    }

    fun <T> requestModuleAsync(
        clazz: Class<T>,
        eventType: Int,
        o: Any?,
        callBack: (Any?) -> Unit
    ) {
        quavoLixModuleManager?.sendEventForResult(this, clazz, eventType, o, callBack)
    }

    open fun handleEvent(event: QuavoLixModuleEvent<Any>): Any? {
        return quavoLixModuleManager?.interceptModuleEvent(this, event)
    }

    /**
     * rootView must already be set and be a ViewGroup, or nothing is inflated. It inflates with
     * the Activity from getActivity(), so host must be stored first, as done on the next line.
     * Calling it twice adds a second copy of the layout.
     */
    fun bindAndInflate(host: Any?) {
        this.host = host
        if (getLayoutRes() != 0) {
            rootView?.let {
                if (it is ViewGroup) {
                    // Inflated with a null parent and then added, so the inflated root's layout_*
                    // attributes are not turned into LayoutParams; addView uses the ViewGroup's
                    // defaults.
                    val view = LayoutInflater.from(getActivity()).inflate(getLayoutRes(), null)
                    it.addView(view)
                }
            }
        }
    }

    fun <T> getModule(clazz: Class<T>): T? {
        return quavoLixModuleManager?.getModuleByClass(clazz)
    }

    fun finishActivity() {
        getActivity()?.finish()
    }

    fun getActivity(): Activity? {
        // A Fragment that is not attached returns a null activity, and a View whose context is not
        // an Activity (e.g. a ContextWrapper) also yields null.
        return when (val owner = host) {
            is Activity -> owner
            is Fragment -> owner.activity
            is View -> owner.context as? Activity
            else -> null
        }
    }

    open fun getModuleName(): String = this::class.java.simpleName

    /// 逻辑定制
    open fun onBindData(data: Any?) {
    }

    open fun onViewReady(view: View?) {
    }

    open fun prepare() {
    }

    open fun onDataChanged(data: Any?) {
    }

    /**
     * Runs three hooks in a fixed order, prepare, then onViewReady with the current rootView, then
     * onDataChanged, so a subclass can rely on setup done in prepare when the data arrives.
     */
    open fun refresh(data: Any?) {
        prepare()
        onViewReady(rootView)
        onDataChanged(data)
    }

    /// 滚动事件
    public open fun onScrollChanged(scrollView: View, scrollY: Int, percentage: Float) {
    }

    public open fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    public open fun onRecyclerScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    public open fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

    }

    public open fun onListScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    public open fun onListScrolled(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int,
    ) {
    }

    //用于定制返回事件
    public open fun isInterceptingBack(): Boolean = false

    /// 简单互调事件
    open fun onEventReceived(sender: ModuleSender, eventType: Int, data: Any?) {

    }

    /**
     * 0 means the module has no layout of its own, and bindAndInflate then skips inflation
     * entirely.
     */
    @LayoutRes
    open fun getLayoutRes(): Int {
        return 0
    }

    /// 数据同步请求
    open fun requestData(eventType: Int, data: Any?): Any? {
        return null
    }

    open fun requestDataAsync(
        eventType: Int,
        data: Any?,
        callBack: (Any?) -> Unit,
    ) {
    }
}
