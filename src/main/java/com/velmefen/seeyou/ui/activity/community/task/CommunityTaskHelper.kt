package com.velmefen.seeyou.ui.activity.community.task

/**
 * The task manager under the name the review task uses.
 */
typealias CommunityTaskHelper = CommunityTaskManager
