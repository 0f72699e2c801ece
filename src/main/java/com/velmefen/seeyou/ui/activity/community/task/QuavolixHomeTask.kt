/*
 * Defines the home feed browsing task, keyed "community_home_feeds", which may start only on tab
 * index 0. Starting reuses the base start and then clears the home-task-bound flag that
 * OperationTask also clears. The commit hooks keep the base behavior and add logging.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep
import com.oblatia.sdk.core.LogUtils

@Keep
class QuavolixHomeTask(name: String, taskId: Int) : TaskBaseImpl(name, taskId) {

    override fun getTaskKey(): String {
        return "community_home_feeds"
    }

    override fun isCanStart(): Boolean {
        return CommunityTaskManager.readCurrentTabIndex() == 0
    }

    override fun start() {
        super.start()
        if (isCanStart()) {
            // Cleared only when the base start actually ran, because both calls depend on the same
            // tab check.
            CommunityTaskManager.setHomeTaskBound(false)
        }
    }

    override fun doGuaJianTaskCommit() {
        super.doGuaJianTaskCommit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "==表示当前的==首页挂件任务==已完成===并且=在任务列表点击领取了任务")
    }

    override fun allCommit() {
        super.allCommit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "首页浏览任务  全部完成=====")
    }

    override fun commit() {
        super.commit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "首页单次浏览任务完成=====")
    }


}
