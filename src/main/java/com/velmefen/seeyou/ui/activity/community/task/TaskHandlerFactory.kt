/*
 * Maps a page key to a newly built handler on each call: community_ttq and community_review get
 * dedicated handlers, and any other key, including an empty one, gets CommunityHomeTaskHandler.
 */
package com.velmefen.seeyou.ui.activity.community.task

import kotlin.jvm.JvmStatic

/**
 * 任务控制的工厂类。通过外部传参来进行控制。
 */
object TaskHandlerFactory {
    // 当前控制任务的页面key
    var currentPageKey = ""

    @JvmStatic
    fun createTaskHandler(pageKey: String): FeedsTaskListener {
        return when (pageKey) {
            "community_ttq" -> {
                CommunityTabController()
            }
            "community_review" -> {
                CommunityReviewTask()
            }
            else -> {
                CommunityHomeTaskHandler()
            }
        }
    }
}
