/*
 * Adds feed ceiling events and display defaults that forward to events or the task's widget, doing
 * nothing without a task.
 */
package com.velmefen.seeyou.ui.activity.community.task

interface HomeTaskCallback : FeedsTaskListener {
    fun onFeedsUncelled()

    fun onFeedsCelling()

    // The home task's display calls of CommunityTaskManager.
    fun update() = onFeedsCelling()

    fun show() {
        fetchHomeTask()?.getFlowViewImpl()?.showFlowView()
    }

    fun clearUi() {
        fetchHomeTask()?.getFlowViewImpl()?.hideFlowView()
    }

    fun refreshUi() = onEnterHomeTab()
}
