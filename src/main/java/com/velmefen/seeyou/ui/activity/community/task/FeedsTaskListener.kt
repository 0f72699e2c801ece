/*
 * Lists the page, tab and feed events a task handler receives. Default methods forward other names
 * to them, for example start to onEnterCommunity and pause to onExitCommunity.
 */
package com.velmefen.seeyou.ui.activity.community.task

interface FeedsTaskListener {
    fun onChangeTab()

    fun onEnterCommunity()

    fun onReturnHome()

    fun createTask(name: String, type: Int)

    fun onEnterHomeTab()

    fun fetchHomeTask(): HomeTask?

    fun onLeaveHomeTab()

    fun onScrollFeeds()

    fun onClickFeedsItem()

    fun onExitCommunity()

    fun getTask(): HomeTask? = fetchHomeTask()

    // The page and tab events under the names CommunityTaskManager calls them by.
    fun start() = onEnterCommunity()

    fun pause() = onExitCommunity()

    fun resume() = onReturnHome()

    fun onTabSelected() = onEnterHomeTab()

    fun onTabUnselected() = onLeaveHomeTab()
}
