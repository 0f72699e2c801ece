/*
 * Holds one process-wide task listener that records the key from the latest onTaskFinish
 * notification and whether that key is a menstruation start or end task. registerListener and
 * unregisterListener add and remove this single listener on the engine, so the fields change only
 * while it is added. Both fields are plain mutable state that any caller can read.
 */
package com.oblatia.period.base.manager

import android.text.TextUtils

import com.quavolix.ecoflowtaskview.EcoFlowTaskManager
import com.quavolix.ecoflowtaskview.listener.TaskStateListener
import com.quavolix.ecoflowtaskview.model.TaskListModel
import com.oblatia.sdk.core.LogUtils

object CoinTaskListenerRegistry {

    /**
     * Stays "" until the first onTaskFinish after registration. It is then overwritten by every
     * notification, not only menstruation ones.
     */
    var taskKey: String = ""
    var menstruation = false

    private val listener: TaskStateListener = object : TaskStateListener {
        override fun onTaskProgress(taskKey: String, progress: Int, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log("registerTaskListener", "onTaskRunning s=$taskKey")

        }

        override fun onTaskStart(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log("registerTaskListener", "onTaskFinished s=$taskKey")
        }

        override fun onTaskFinish(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            try {
                LogUtils.log("registerTaskListener", "onTaskViewAttached s=$taskKey")
                CoinTaskListenerRegistry.taskKey = taskKey
                // Example: "menstruation_end" sets it to true, and a later "upload_baby_album"
                // resets it to false.
                menstruation = TextUtils.equals(taskKey, CoinTaskFloatManager.MENSTRUATION_START) || TextUtils.equals(taskKey, CoinTaskFloatManager.MENSTRUATION_END)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onTaskReceive(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log("registerTaskListener", "onTaskStart s=$taskKey")
        }

        override fun onTaskUpdate(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log("registerTaskListener", "onTaskPause s=$taskKey")
        }
    }

    public fun registerListener() {
        // 任务状态监听
        EcoFlowTaskManager.getInstance().addFlowListener(listener)
    }

    public fun unregisterListener() {
        // 任务状态监听
        EcoFlowTaskManager.getInstance().removeFlowListener(listener)
    }
}
