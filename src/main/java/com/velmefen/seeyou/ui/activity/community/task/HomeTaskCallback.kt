package com.velmefen.seeyou.ui.activity.community.task

/**
 * Adds the sticky-header events. In CommunityHomeTaskHandler, uncelling pauses without hiding the
 * widget, and celling starts the task.
 */
interface HomeTaskCallback : FeedsTaskListener {
    fun onFeedsUncelled()

    fun onFeedsCelling()
}
