/*
 * Drives a single operation-style task through home and community navigation events. The
 * constructor builds an OperationTask named community_review with an end count of 0. Entering the
 * community page, or coming back home from it, starts the task, and exiting the community page
 * stops it. Home tab switches pause or resume the task, or show and hide its floating view.
 * Scroll, ceiling and feed-click callbacks only log.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.quavolix.ecoflowtaskview.TaskFloatOperator
import com.oblatia.sdk.core.LogUtils

/**
 * 首页评测，仅有操作型任务
 */
class CommunityReviewTask : HomeTaskEvents {

    // 操作型任务
    var taskOperation: HomeTask? = null

    /**
     * createTask runs during construction, so taskOperation holds an OperationTask before any
     * callback arrives; the callbacks still use safe calls because the field is public and
     * mutable.
     */
    init {
        createTask("community_review", 0)
    }

    override fun onChangeTab() {
        LogUtils.d(CommunityTaskHelper.TAG, "===操作型任务===切换tab==并且当前属于吸顶的条件==需要处理开始首页的浏览任务===执行了changeTab==")
    }

    override fun onEnterCommunity() {
        LogUtils.d(CommunityTaskHelper.TAG, "==操作型任务===满足进入社区的页面==执行enterCommunityPage====")
        taskOperation?.start()
    }

    override fun onReturnHome() {
        LogUtils.d(CommunityTaskHelper.TAG, "==操作型任务===从首页进入社区的页面，又回到首页的场景 如果任务有开启的情况，需要继续开启任务==执行fromCommunityPageGoBackHome==")
        taskOperation?.start()
    }

    override fun createTask(name: String, endCount: Int) {
        taskOperation = OperationTask(name, endCount)
    }

    override fun onFeedsUncelled() {
        LogUtils.d(CommunityTaskHelper.TAG, "===操作型任务===未吸顶的情况下，暂停任务==执行feedsExitCelling===")
    }

    override fun onEnterHomeTab() {
        LogUtils.d(CommunityTaskHelper.TAG, "==操作型任务==从其他的首页切换到首页==如果之前是挂件任务的话，那么需要判断显示挂件===")
        taskOperation?.flowViewImpl?.showFlowView()
        // Restarts only a paused task, and only while CommunityTaskHelper reports the tab visible.
        // Otherwise a special-type view is re-shown through the shared TaskFloatOperator, with an
        // empty key when task_key is missing.
        if (taskOperation?.isPause() == true && CommunityTaskHelper.isTabVisible()) {
            LogUtils.d(CommunityTaskHelper.TAG, "=操作型任务==从其他的首页切换到首页，这时候首页是吸顶的状态下，如果首页tab任务是暂停状态的话，需要开启首页的任务====执行==changeEnterHomeTab")
            taskOperation?.start()
        } else if (taskOperation?.flowViewImpl?.isSpecialType() == true) {
            TaskFloatOperator.getInstance().showTaskView(taskOperation?.flowViewImpl?.taskParam?.task_key
                    ?: "", taskOperation?.flowViewImpl?.floatView)
        }
    }

    override fun getTask(): HomeTask? {
        return taskOperation
    }

    /**
     * Returns the same field as getTask.
     */
    override fun fetchHomeTask(): HomeTask? = taskOperation

    override fun onLeaveHomeTab() {
        // A running task is stopped and its flow view is left alone; only a task that is not
        // started has its flow view hidden. Special types also hide the shared float view,
        // mirroring onEnterHomeTab.
        if (taskOperation?.isStart() == true) {
            LogUtils.d(CommunityTaskHelper.TAG, "=操作型任务==从首页的tab，切换到其他的Tab==如果首页任务是开启的状态，需要暂停首页的任务==")
            taskOperation?.stop()
        } else {
            LogUtils.d(CommunityTaskHelper.TAG, "=操作型任务==从首页的tab，切换到其他的Tab====如果有挂件显示的时候要隐藏挂件===")
            taskOperation?.flowViewImpl?.hideFlowView()
            if (taskOperation?.flowViewImpl?.isSpecialType() == true) {
                TaskFloatOperator.getInstance().hideTaskView(taskOperation?.flowViewImpl?.taskParam?.task_key
                        ?: "", taskOperation?.flowViewImpl?.floatView)
            }
        }
    }

    override fun onFeedsCelling() {
        LogUtils.d(CommunityTaskHelper.TAG, "===操作型任务===吸顶的时候往下滑动，需要处理首页的浏览任务==执行feedsCelling=")
    }

    override fun onScrollFeeds() {
        LogUtils.d(CommunityTaskHelper.TAG, "===操作型任务==滑动首页Feeds流===执行了scrollFeeds===")
    }

    override fun onClickFeedsItem() {
        LogUtils.d(CommunityTaskHelper.TAG, "==操作型任务===点击了首页feeds流的内容===执行了clickFeedsItem===")
    }

    override fun onExitCommunity() {
        LogUtils.d(CommunityTaskHelper.TAG, "===操作型任务==满足退出社区的页面==执行exitCommunityPage====")
        taskOperation?.stop()
    }
}
