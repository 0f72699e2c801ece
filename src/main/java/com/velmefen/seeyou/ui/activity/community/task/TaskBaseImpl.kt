/*
 * Provides the shared state machine for community tasks, using the status codes 0 default, 1
 * started, 2 paused and 3 all committed, together with a CommunityTaskFlowView. Subclasses supply
 * the task key and the start condition. Start and pause forward that key to EcoFlowTaskManager.
 * Binding task info can return a paused task to default when the manager reports mode 0 for the
 * key.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep
import com.quavolix.ecoflowtaskview.EcoFlowTaskManager
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.sdk.core.LogUtils

@Keep
abstract class TaskBaseImpl(var name: String, var status: Int = 0, var flowView: CommunityTaskFlowView = CommunityTaskFlowView()) : HomeTask {

    abstract fun getTaskKey(): String

    abstract fun isCanStart(): Boolean

    override fun bindTaskInfo(taskInfo: UCoinTaskParam?) {
        flowView.bindTaskInfo(taskInfo)
        // Binding happens first, then a paused task in mode 0 goes back to status 0 and its float
        // view is cleared; started tasks are left as they are.
        if (isPause() && EcoFlowTaskManager.getInstance().getTaskMode(getTaskKey()) == 0) {
            this.status = 0
            flowView.clearFloatView()
        }
    }

    override fun getFlowViewImpl(): CommunityTaskFlowView {
        return flowView
    }

    /**
     * If isCanStart is false, the status, the view and the manager are all left unchanged.
     */
    override fun start() {
        if (isCanStart()) {
            this.status = 1
            flowView.showFlowView()
            EcoFlowTaskManager.getInstance().startTask(getTaskKey())
        }
    }

    override fun pause(needHideFloatView: Boolean) {
        // Pausing is unconditional, so even a default or committed task becomes paused and the
        // manager is told to pause.
        this.status = 2
        if (needHideFloatView) {
            flowView.hideFlowView()
        }
        EcoFlowTaskManager.getInstance().pauseTask(getTaskKey())
    }

    override fun commit() {

    }

    override fun allCommit() {
        // Status 3 is what makes isCommit return true, and only resetTask or resetStatus moves a
        // task out of it.
        this.status = 3
    }

    override fun doOperateTaskFinish() {

    }

    override fun checkIsNeedDoOperationClearTask() {

    }

    override fun doGuaJianTaskCommit() {
        // Only the view is reset, and the status is kept.
        flowView.reset()
    }

    override fun resetTask() {
        this.status = 0
        flowView.reset()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "由于之前有存在挂件任务，现在又从新的任务列表里面跳转过来，所以需要重置挂件============")
    }

    override fun hasCommunityHomeTaskId(): Boolean {
        return this.flowView.hasValidTask()
    }

    /**
     * Any integer is stored without checks; values outside 0 to 3 make all four is-methods return
     * false.
     */
    override fun resetStatus(status: Int) {
        this.status = status
    }

    override fun isStart(): Boolean {
        return status == 1
    }

    override fun isCommit(): Boolean {
        return status == 3
    }

    override fun isDefault(): Boolean {
        return status == 0
    }

    override fun isPause(): Boolean {
        return status == 2
    }

}
