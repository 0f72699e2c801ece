/*
 * Defines the home-tab operation task, keyed "community_review", which may start only when
 * CommunityTaskManager reports tab index 0. Unlike the base class, its start and pause methods
 * never call EcoFlowTaskManager. Instead they show or hide the flow view and, for special-type
 * views, drive TaskFloatOperator directly. Each TaskFloatOperator call uses the task key from the
 * bound task parameter when one is present, and getTaskKey otherwise.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep
import com.quavolix.ecoflowtaskview.TaskFloatOperator
import com.oblatia.sdk.core.LogUtils

@Keep
class OperationTask(name: String, taskId: Int) : TaskBaseImpl(name, taskId) {

    override fun getTaskKey(): String {
        return "community_review"
    }

    override fun isCanStart(): Boolean {
        return CommunityTaskManager.readCurrentTabIndex() == 0
    }

    /**
     * Sets status 2 even when needHideFloatView is false, and in that case leaves both views
     * visible.
     */
    override fun pause(needHideFloatView: Boolean) {
        this.status = 2
        if (needHideFloatView) {
            flowView.hideFlowView()
        }
        if (flowView.isSpecialType() && needHideFloatView) {
            TaskFloatOperator.getInstance().hideTaskView(if (flowView.taskParam?.getTask_key() != null) flowView.taskParam?.getTask_key() else getTaskKey(), if (flowView != null) flowView.floatView else null)
        }
    }

    /**
     * Does not call super, so nothing is started in EcoFlowTaskManager; if the tab check fails,
     * status and views stay as they were.
     */
    override fun start() {
        if (isCanStart()) {
            this.status = 1
            flowView.showFlowView()
            // Clears the home bound flag, as QuavolixHomeTask does, since both start only on tab
            // index 0.
            CommunityTaskManager.setHomeTaskBound(false)
            if (flowView.isSpecialType()) {
                TaskFloatOperator.getInstance().showTaskView(if (flowView.taskParam?.getTask_key() != null) flowView.taskParam?.getTask_key() else getTaskKey(), flowView.floatView)
            }
        }
    }

    /**
     * Redisplays the views without checking the tab or changing status.
     */
    fun showFlowView() {
        flowView.showFlowView()
        if (flowView.isSpecialType()) {
            TaskFloatOperator.getInstance().showTaskView(if (flowView.taskParam?.getTask_key() != null) flowView.taskParam?.getTask_key() else getTaskKey(), flowView.floatView)
        }
    }

    /**
     * 任务完成的挂件检查处理
     */
    override fun checkIsNeedDoOperationClearTask() {
        // Only special-type views have completed tasks cleaned from TaskFloatOperator; for other
        // views this does nothing.
        if (flowView.isSpecialType()) {
            // 回到顶部，调用清理任务的方法
            LogUtils.d(CommunityTaskManager.LOG_TAG, "回到顶部页面，调用清理任务的方法。checkIsNeedDoOperationClearTask============")
            TaskFloatOperator.getInstance().cleanCompletedTask(if (flowView.taskParam?.getTask_key() != null) flowView.taskParam?.getTask_key() else getTaskKey())
        }
    }

    override fun doGuaJianTaskCommit() {
        super.doGuaJianTaskCommit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "==表示当前的==操作型任务==已完成===并且=在任务列表点击领取了任务")
    }

    override fun doOperateTaskFinish() {
        TaskFloatOperator.getInstance().onOperateTaskFinish(if (flowView.taskParam?.getTask_key() != null) flowView.taskParam?.getTask_key() else getTaskKey(), "", flowView.floatView)
    }

    override fun allCommit() {
        super.allCommit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "首页操作型任务  全部完成=====")
    }

    override fun commit() {
        super.commit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "首页单次操作型任务完成=====")
    }

}
