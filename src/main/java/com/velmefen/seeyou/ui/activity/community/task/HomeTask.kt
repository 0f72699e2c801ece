package com.velmefen.seeyou.ui.activity.community.task

import com.quavolix.ecoflowtaskview.model.UCoinTaskParam

/**
 * @InterfaceName: 首页浏览任务
 *
 */
interface HomeTask {
    /**
     * 重置任务
     */
    fun resetTask()

    /**
     * 检查是否存在社区首页浏览任务config ID
     */
    fun hasCommunityHomeTaskId(): Boolean

    /**
     * 进入社区、返回首页都会关联 task-start
     */
    fun start()

    /**
     * 取消社区、切换tab都会关联task-pause
     */
    fun pause(needHideFloatView: Boolean = true)

    /**
     * 处理首页任务的操作任务结束
     */
    fun doOperateTaskFinish()

    /**
     * 判断是否是默认的任务
     */
    fun isDefault(): Boolean

    /**
     * 是否是完成了的状态
     */
    fun isCommit(): Boolean

    /**
     * 提交任务
     */
    fun commit()

    /**
     * 结束操作类型的任务
     */
    fun allCommit()

    /**
     * 重置任务的状态
     */
    fun resetStatus(status: Int)

    /**
     * 检查是否需要清除操作类型的任务
     */
    fun checkIsNeedDoOperationClearTask()

    /**
     * 绘制挂件相关的实现对象
     */
    fun getFlowViewImpl(): CommunityTaskFlowView

    /**
     * 处理服务器下发的任务数据
     *
     * @param taskInfo 当前开启的任务数据
     */
    fun bindTaskInfo(taskInfo: UCoinTaskParam?)

    /**
     * 当前是否处于开启状态
     */
    fun isStart(): Boolean

    /**
     * 当前是否是处于暂停的状态
     */
    fun isPause(): Boolean

    /**
     * 提交挂件任务
     */
    fun doGuaJianTaskCommit()

    /**
     * 停止任务（暂停并隐藏挂件）
     */
    fun stop() = pause()
}

// The task's state read as properties, the way CommunityTaskManager and CommunityReviewTask read it.
val HomeTask.flowViewImpl: CommunityTaskFlowView get() = getFlowViewImpl()
val HomeTask.isDefault: Boolean get() = isDefault()
val HomeTask.isStart: Boolean get() = isStart()
val HomeTask.isPause: Boolean get() = isPause()
