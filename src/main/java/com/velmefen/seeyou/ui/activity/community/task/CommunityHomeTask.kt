/*
 * Defines the community home browsing task, keyed "community_ttq", which may start only while the
 * community tab is selected. It relies on TaskBaseImpl for status handling and float view
 * handling, and on CommunityTaskManager for tab state.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep
import com.oblatia.sdk.core.LogUtils

@Keep
class CommunityHomeTask(name: String, taskId: Int) : TaskBaseImpl(name, taskId) {

    override fun getTaskKey(): String {
        return "community_ttq"
    }

    override fun isCanStart(): Boolean {
        return CommunityTaskManager.isCommunityTabSelected()
    }

    override fun start() {
        super.start()
        // The tab check runs again after the base start, so the bound flag is cleared only when
        // the task could actually start.
        if (isCanStart()) {
            CommunityTaskManager.setTaskBound(false)
        }
    }

    override fun doGuaJianTaskCommit() {
        super.doGuaJianTaskCommit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "==表示当前的==她她圈挂件任务==已完成===并且=在任务列表点击领取了任务")
    }

    override fun allCommit() {
        super.allCommit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "她她圈的首页浏览任务 全部完成=====")
    }

    override fun commit() {
        super.commit()
        LogUtils.d(CommunityTaskManager.LOG_TAG, "她她圈的首页单次浏览任务完成=====")
    }


}
