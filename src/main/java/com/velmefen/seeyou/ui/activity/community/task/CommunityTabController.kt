/*
 * Routes community page and tab events to one HomeTask, which the constructor creates as a
 * CommunityHomeTask with status 0. Entering the community, returning home, tapping or scrolling
 * the feed, and switching tabs all call start on that task, and leaving the community pauses it.
 * Entering the home tab shows the float view and restarts the task only if it is paused. Leaving
 * the home tab pauses the task only if it is running, and always hides its view.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.oblatia.sdk.core.LogUtils

class CommunityTabController : FeedsTaskListener {
    var currentTask: HomeTask? = null

    init {
        // The second argument becomes the task's initial status through TaskBaseImpl, so the task
        // begins in the default state.
        createTask("community_ttq", 0)
    }

    override fun onEnterCommunity() {
        LogUtils.d(CommunityTaskManager.LOG_TAG, "=====满足进入社区的页面==执行enterCommunityPage====")
        currentTask?.start()
    }

    override fun onReturnHome() {
        LogUtils.d(CommunityTaskManager.LOG_TAG, "===从她她圈首页进入社区的页面，又回到她她圈首页的场景" +
                " 如果任务有开启的情况，需要继续开启任务==执行fromCommunityPageGoBackHome==")
        currentTask?.start()
    }

    override fun onClickFeedsItem() {
        LogUtils.d(CommunityTaskManager.LOG_TAG, "===点击了她她圈首页上的流==执行了clickFeedsItem===")
        currentTask?.start()

    }

    override fun onExitCommunity() {
        LogUtils.d(CommunityTaskManager.LOG_TAG, "=====不在社区的页面==执行exitCommunityPage====")
        currentTask?.pause()
    }

    override fun onChangeTab() {
        LogUtils.d(CommunityTaskManager.LOG_TAG, "===她她圈Tab切换===执行=changeTab====")
        currentTask?.start()
    }

    override fun onScrollFeeds() {
        LogUtils.d("ccm", "==她她圈Tab流滚动=onScroll==执行scrollFeeds===")
        currentTask?.start()
    }

    override fun fetchHomeTask(): HomeTask? {
        return currentTask
    }

    override fun onEnterHomeTab() {
        LogUtils.d(CommunityTaskManager.LOG_TAG, "=从其他的首页切换到她她圈首页==如果之前是挂件任务的话，那么需要判断显示挂件===")

        currentTask?.getFlowViewImpl()?.showFlowView()
        // Comparing with true treats a null task as not paused.
        if (currentTask?.isPause() == true) {
            LogUtils.d(CommunityTaskManager.LOG_TAG, "===从其他的首页切换到她她圈首页，如果她她圈tab任务是暂停状态的话，需要开启她她圈的任务====执行==changeEnterHomeTab")
            currentTask?.start()
        }
    }

    override fun onLeaveHomeTab() {
        if (currentTask?.isStart() == true) {
            LogUtils.d(CommunityTaskManager.LOG_TAG, "===从她她圈首页的tab，切换到其他的Tab==如果她她圈任务是开启的状态，需要暂停她她圈的任务==如果有挂件要隐藏挂件===")
            currentTask?.pause()
        }
        LogUtils.d(CommunityTaskManager.LOG_TAG, "===从她她圈首页的tab，切换到其他的Tab==如果有显示挂件要隐藏挂件===执行==")
        // Hiding happens even when the task was not running.
        currentTask?.getFlowViewImpl()?.hideFlowView()
    }

    /**
     * Replaces any existing task, and the previous one is not paused first.
     */
    override fun createTask(name: String, status: Int) {
        this.currentTask = CommunityHomeTask(name, status);
    }
}
