/*
 * Keeps the task data for one floating task widget and builds, shows, hides and updates it inside
 * the top activity's content view. bindTaskInfo stores the data, and showFlowView builds the
 * widget lazily through initFlowView when none exists. The first successful build uses
 * createTaskFloatView and sets initialized. Later builds reuse a cached view or rebuild from
 * task_key. hideFlowView only drops the view, while reset also clears the data.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.view.ViewGroup
import com.quavolix.ecoflowtaskview.EcoFlowTaskManager
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

/**
 *
 * @ClassName [挂件显示]
 */
class CommunityTaskFlowView : TaskFlowView {
    var floatView: UcoinTaskFloatView? = null
    /**
     * Set only after createTaskFloatView returns a view; cleared by clearFloatView and reset.
     */
    var initialized: Boolean = false
    var taskParam: UCoinTaskParam? = null

    /**
     * 显示view
     */
    override fun showFlowView() {
        // A null param or a task_id of null, 0 or below means nothing is shown; for example,
        // task_id 0 returns here.
        if (taskParam == null || (taskParam?.task_id ?: 0) <= 0) {
            return
        }
        // floatView is null after hideFlowView as well as before the first show, so each show
        // after a hide rebuilds the widget.
        if (floatView == null) {
            initFlowView()
        }
        floatView?.showTask()
        if (floatView != null) {
            LogUtils.log(CommunityTaskManager.getLogTag(), "==showFlowView=显示挂件===")
        }
    }

    /**
     * 是否有有效的任务
     */
    override fun hasValidTask(): Boolean {
        return taskParam != null && (taskParam?.task_id ?: 0) > 0
    }

    /**
     * 绑定数据
     */
    override fun bindTaskInfo(taskInfo: UCoinTaskParam?) {
        // Only the data is replaced. An existing floatView and the initialized flag are untouched,
        // so the current widget stays as built until it is rebuilt.
        taskParam = taskInfo
    }

    /**
     * 是否是操作类型的任务
     */
    override fun isSpecialType(): Boolean {
        // A null param yields false.
        return taskParam?.type == 2
    }

    /**
     * 任务存活进度
     */
    override fun updateProgress(progress: Int) {
        // Has no effect while no widget exists.
        floatView?.onCountDownTick(progress)
    }

    /**
     * 初始化挂件
     */
    override fun initFlowView() {
        // Stricter than showFlowView: an empty task_key also stops the build.
        if (taskParam == null || (taskParam?.task_id ?: 0) <= 0 || StringUtils.isEmpty(taskParam?.task_key)) {
            return
        }
        // These early returns skip reset, so taskParam is kept and a later showFlowView retries.
        val topActivity =
            ActivityStackManager.getInstance().getTopRecord()?.getActivity() ?: return
        val rootView = topActivity.window.decorView
            .findViewById<ViewGroup>(android.R.id.content) ?: return
        if (initialized) {
            // 优先查找缓存的View
            val topActivityName = topActivity.componentName.className
            // The cached view is used only for a type-2 task whose top activity class name is
            // among CommunityTaskManager's pending task keys; otherwise the widget is rebuilt from
            // task_key.
            if (isSpecialType() &&
                CommunityTaskManager.getPendingTaskKeys().contains(topActivityName)
            ) {
                LogUtils.log(
                    CommunityTaskManager.getLogTag(),
                    "==initFlowView=初始化挂件===操作型类型，之前该页面已经有存在这个view了，所以直接拿来显示===topActivity=$topActivity"
                )
                floatView = EcoFlowTaskManager.getInstance().getCacheTaskFloatView(
                    topActivity,
                    rootView,
                    taskParam,
                    false
                )
            } else {
                LogUtils.log(
                    CommunityTaskManager.getLogTag(),
                    "==initFlowView=初始化挂件===使用taskKey初始化挂件===topActivity=$topActivity"
                )
                floatView = EcoFlowTaskManager.getInstance().initTaskFlowView(
                    topActivity,
                    rootView,
                    taskParam?.task_key
                )
            }
        } else {
            val logTag = CommunityTaskManager.getLogTag()
            val message = "==initFlowView=初始化挂件==使用UCoinTaskParam初始化挂件=topActivity=" + topActivity

            LogUtils.log(logTag, message)
            floatView = EcoFlowTaskManager.getInstance().createTaskFloatView(
                topActivity,
                rootView,
                taskParam,
            )

            if (floatView != null) {
                initialized = true
            }
        }
        // A null result from any of the three paths calls reset, which also clears taskParam.
        // Shows then stop early until bindTaskInfo supplies data again.
        if (floatView == null) {
            reset()
        }
    }

    /**
     * 隐藏浮动view
     */
    override fun hideFlowView() {
        // initialized and taskParam are left as they are, so the next build takes the cached-view
        // or task_key path.
        if (floatView != null) {
            floatView?.hideTask()
            LogUtils.log(CommunityTaskManager.getLogTag(), "==hideFlowView=隐藏挂件===")
            floatView = null
        }
    }

    fun reset() {
        clearFloatView()
        taskParam = null
    }

    fun clearFloatView() {
        floatView = null
        initialized = false
    }
}
