/*
 * Operations on a floating task widget: binding and checking task data, building, showing, hiding
 * it, and updating its progress.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.quavolix.ecoflowtaskview.model.UCoinTaskParam

interface TaskFlowView {
    fun showFlowView()

    fun hasValidTask(): Boolean

    fun bindTaskInfo(taskInfo: UCoinTaskParam?)

    fun isSpecialType(): Boolean

    fun updateProgress(progress: Int)

    fun initFlowView()

    fun hideFlowView()
}
