/*
 * Attaches a coin-task float view to an activity's content area and keeps it in step with the page
 * lifecycle and the task engine. Construction runs initTaskData. If the route bundle carries call
 * params, it builds the view from the JSON "task" param; otherwise it builds one from the key
 * passed in. The shared listener is added only when a view was created, and it is removed on
 * report or destroy. onPause and onResume hide and show the view. Completion is reported through
 * taskFinish and mirrored into the taskFinish field via CoinTaskFinishEvent, and completed
 * route-entry tasks are cleaned up on destroy.
 */
package com.oblatia.period.base.manager

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.quavolix.ecoflowtaskview.EcoFlowTaskManager
import com.quavolix.ecoflowtaskview.TaskFloatOperator
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView
import com.quavolix.ecoflowtaskview.listener.TaskStateListener
import com.quavolix.ecoflowtaskview.model.TaskListModel
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.framework.ui.gray.UriCallParams
import com.oblatia.period.base.event.CoinTaskAttachEvent
import com.oblatia.period.base.event.CoinTaskFinishEvent
import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 金币任务浮窗管理：根据页面参数创建任务浮窗，随生命周期展示、隐藏，并上报任务完成
 */
open class CoinTaskFloatManager constructor(activity: FragmentActivity?, registerEventBus: Boolean = false, bundle: Bundle? = null, TASK_KEY: String = "") : AutoReleaseLifecycleObserver(activity, registerEventBus) {

    /**
     * 是否通过携带任务参数的路由进入
     */
    private var taskEntrance = false
    /**
     * Becomes true only through onCoinTaskFinishEvent with a matching key, and later events do not
     * change it afterwards. onDestroy combines it with taskEntrance to decide on cleanup.
     */
    var taskFinish = false

    /**
     * Set from the constructor argument in init. The route branch of initTaskData replaces it with
     * the parsed task_key, or with "" when the parsed task is null. Every show, hide, report and
     * cleanup call uses this value.
     */
    var taskKey: String
    /**
     * Stays null when initTaskData returns early or the engine returns no view. Hide, show and
     * listener removal are then skipped, and taskFinish falls back to reporting by key only.
     */
    var taskView: UcoinTaskFloatView? = null

    //当前的activity
    var activity: FragmentActivity? = activity

    /**
     * Read only in initTaskData, to choose between the route-param branch and the plain-key
     * branch.
     */
    var bundle: Bundle? = bundle

    /**
     * 任务状态监听
     */
    val listener: TaskStateListener = object : TaskStateListener {
        // The engine notifies every added listener, so the taskKey parameter may belong to a task
        // other than this manager's.
        override fun onTaskProgress(
            taskKey: String,
            progress: Int,
            taskModel: TaskListModel.BeanTaskModel
        ) {
            LogUtils.log(
                TAG,
                "onTaskRunning taskKey=" + taskKey + " TASK_KEY=" + this@CoinTaskFloatManager.taskKey + " task_mode=" + taskModel.task_mode
            )
            if (taskView != null) {
                if (this@CoinTaskFloatManager.taskKey == taskKey) {

                }
            }

        }

        override fun onTaskStart(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log(
                TAG,
                "onTaskFinished taskKey=" + taskKey + " TASK_KEY=" + this@CoinTaskFloatManager.taskKey + " task_mode=" + taskModel.task_mode
            )
        }

        // Posts a CoinTaskAttachEvent carrying the engine's key on every notification, without
        // comparing it to this manager's taskKey, so subscribers have to filter by key themselves.
        override fun onTaskFinish(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log(
                TAG,
                "onTaskViewAttached taskKey=" + taskKey + " TASK_KEY=" + this@CoinTaskFloatManager.taskKey + " task_mode=" + taskModel.task_mode
            )
            val event = CoinTaskAttachEvent()
            event.taskKey = taskKey
            EventBus.getDefault().post(event)
        }

        override fun onTaskReceive(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log(
                TAG,
                "onTaskStart taskKey=" + taskKey + " TASK_KEY=" + this@CoinTaskFloatManager.taskKey + " task_mode=" + taskModel.task_mode
            )
        }

        override fun onTaskUpdate(taskKey: String, taskModel: TaskListModel.BeanTaskModel) {
            LogUtils.log(
                TAG,
                "onTaskPause taskKey=" + taskKey + " TASK_KEY=" + this@CoinTaskFloatManager.taskKey + " task_mode=" + taskModel.task_mode
            )
        }
    }

    /**
     * Runs after the listener, activity and bundle initializers above, so initTaskData sees them
     * set. Because initTaskData and isActive are open, their overrides run here before a
     * subclass's own properties are initialized.
     */
    init {
        this.taskKey = TASK_KEY
        initTaskData()
    }

    open fun initTaskData() {
        // Null when no activity is given. Otherwise this is the android.R.id.content frame that
        // hosts the page's layout.
        val contentView: ViewGroup? =
            if (activity == null) null else activity?.getWindow()?.getDecorView()
                ?.findViewById<ViewGroup>(android.R.id.content)
        val hasUriCallParams = UriCallParams.hasUriCallParams(bundle)
        // 如果跳转路由参数有传参就进行  初始化并展示task
        if (hasUriCallParams) {
            LogUtils.log(
                TAG,
                "初始化入口 TASK_KEY=" + taskKey + " initTaskData isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
            )
            // Marked as a route entry even when the task param turns out empty. In that case no
            // view is created, but onDestroy can still clean up once taskFinish becomes true.
            taskEntrance = true
            val taskJson = UriCallParams.getStringParam("task", bundle)
            // 判断task参数是否有传递过来，处理传过来的参数，并初始化任务入口
            if (!TextUtils.isEmpty(taskJson)) {
                // 初始化任务的key，要放在  创建浮窗入口 前面
                val task: UCoinTaskParam? =
                    JSON.parseObject(taskJson, UCoinTaskParam::class.java)
                // The key is set before the isActive check, so even an inactive manager reports
                // with the route's key. Example: a task JSON with task_key "upload_baby_album"
                // replaces a constructor key of "".
                taskKey = task?.task_key ?: ""
                if (!isActive()) {
                    return
                }
                taskView = EcoFlowTaskManager.getInstance()
                    .createTaskFloatView(activity, contentView, task)
                // Companion field shared by all instances, so it reflects the last manager that
                // reached this line.
                uploadFirstly = TextUtils.equals(taskKey, UPLOAD_BABY_ALBUM_FIRSTLY)
                // The listener is added only when the engine returned a view, matching the guards
                // that remove it in taskFinish and onDestroy.
                if (taskView != null) {
                    taskView?.setHasHotViewTop(false)
                    EcoFlowTaskManager.getInstance().addFlowListener(listener)
                }
            }
        } else {
            LogUtils.log(
                TAG,
                "初始化非入口 TASK_KEY=" + taskKey + " initTaskData isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
            )
            // 没有传递过来参数就按当前taskKey创建数据入口
            taskView = EcoFlowTaskManager.getInstance()
                .initTaskFlowView(activity, contentView, taskKey)
            if (taskView != null) {
                taskView?.setHasHotViewBottom(false)
                EcoFlowTaskManager.getInstance().addFlowListener(listener)
            }
        }
    }

    /**
     * 手动隐藏浮窗
     */
    fun hideTaskView() {
        if (!isActive()) {
            return
        }
        if (taskView != null) {
            LogUtils.log(
                TAG,
                "隐藏浮窗 TASK_KEY=" + taskKey + " hideTaskView isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
            )
            // Visibility is delegated to the operator by key and view. This is called from onPause
            // and can also be called directly.
            TaskFloatOperator.getInstance().hideTaskView(taskKey, taskView)
        }
    }

    /**
     * 手动展示浮窗
     */
    fun showTaskView() {
        if (!isActive()) {
            return
        }
        if (taskView != null) {
            LogUtils.log(
                TAG,
                "展示浮窗 TASK_KEY=" + taskKey + " showTaskView isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
            )
            TaskFloatOperator.getInstance().showTaskView(taskKey, taskView)
        }
    }

    /**
     * 同步任务完成状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onCoinTaskFinishEvent(event: CoinTaskFinishEvent?) {
        if (!isActive()) {
            return
        }
        // A null event never matches, because taskKey is non-null. The !taskFinish guard makes
        // completion sticky: a later event for the same key carrying false does not reset it.
        if (!taskFinish && TextUtils.equals(taskKey, event?.taskKey)) {
            LogUtils.log(
                TAG,
                "任务完成状态改变 TASK_KEY=" + taskKey + " onCoinTaskFinishEvent isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
            )
            taskFinish = event?.isTaskFinish ?: false
        }
    }


    /**
     * 上报任务结束状态
     */
    open fun taskFinish(out_biz_no: String = "") {
        // Any exception from the engine calls is caught and printed, so a failed report never
        // reaches the caller.
        try {
            if (!isActive()) {
                return
            }
            val task = taskView
            if (task != null) {
                LogUtils.log(
                    TAG,
                    "发送任务完成请求 TASK_KEY=" + taskKey + " taskFinish isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
                )
                // Removed before reporting, so this manager gets no further engine callbacks after
                // finishing its task.
                EcoFlowTaskManager.getInstance().removeFlowListener(listener)
                TaskFloatOperator.getInstance().onOperateTaskFinish(taskKey, out_biz_no, task)
                // Any subscriber with the same taskKey, this instance included when subscribed,
                // sets its taskFinish to true.
                EventBus.getDefault().post(CoinTaskFinishEvent().also { it.isTaskFinish = true;it.taskKey = taskKey })
            } else {
                // Without a view, reporting goes by key only, and no CoinTaskFinishEvent is
                // posted. Example: taskKey "upload_baby_album_firstly" issues two reports, one for
                // upload_baby_album and one for upload_baby_album_firstly, while any other key
                // issues one.
                if (TextUtils.equals(taskKey, UPLOAD_BABY_ALBUM) ||
                    TextUtils.equals(taskKey, UPLOAD_BABY_ALBUM_FIRSTLY)
                ) {
                    // 上传宝宝相册的两个任务都上报
                    TaskFloatOperator.getInstance()
                        .onOperateTaskFinish(
                            UPLOAD_BABY_ALBUM,
                            out_biz_no,
                            null
                        )
                    TaskFloatOperator.getInstance()
                        .onOperateTaskFinish(
                            UPLOAD_BABY_ALBUM_FIRSTLY,
                            out_biz_no,
                            null
                        )
                } else {
                    TaskFloatOperator.getInstance()
                        .onOperateTaskFinish(taskKey, out_biz_no, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清理完成的任务
     */
    public override fun onDestroy() {
        // super.onDestroy runs before the isActive check, so base-class teardown happens even for
        // an inactive manager.
        super.onDestroy()
        if (!isActive()) {
            return
        }
        if (taskView != null) {
            EcoFlowTaskManager.getInstance().removeFlowListener(listener)
        }

        // Only tasks that were entered by route and confirmed finished are cleaned. A plain-key
        // task, or an unfinished one, is left with the operator.
        if (taskEntrance && taskFinish) {
            LogUtils.log(
                TAG,
                "清理已完成的任务 TASK_KEY2=" + taskKey + " onDestroy isTaskEntrance=" + taskEntrance + " isTaskFinish=" + taskFinish
            )
            TaskFloatOperator.getInstance().cleanCompletedTask(taskKey)
        }
    }

    /**
     * Hides on pause and shows again on resume, so the view is toggled along with the page's
     * foreground state.
     */
    public override fun onPause() {
        super.onPause()
        if (!isActive()) {
            return
        }
        hideTaskView()
    }

    public override fun onResume() {
        super.onResume()
        if (!isActive()) {
            return
        }
        showTaskView()
    }

    /**
     * Defaults to true. When an override returns false, hide, show, event handling, reporting and
     * the lifecycle handlers all return early. The route branch of initTaskData checks it only
     * after setting taskKey, and the plain-key branch does not check it.
     */
    open fun isActive(): Boolean {
        return true
    }

    fun sendCheckInEarlyEducation() {
        // Reports the early-education check-in by its constant key with no view, independent of
        // this manager's taskKey and isActive.
        TaskFloatOperator.getInstance().onOperateTaskFinish(CHECK_IN_EARLY_EDUCATION, "", null)
    }

    companion object {
        const val TAG = "CoinTaskFloatManager"

        const val MENSTRUATION_START = "menstruation_start"

        const val MENSTRUATION_END = "menstruation_end"

        // 上传宝宝相册任务
        const val UPLOAD_BABY_ALBUM = "upload_baby_album"

        // 上传宝宝相册任务-首次
        const val UPLOAD_BABY_ALBUM_FIRSTLY = "upload_baby_album_firstly"

        // 签到领早教任务
        const val CHECK_IN_EARLY_EDUCATION = "check_in_early_education"

        // 当前入口任务是否为首次上传宝宝相册任务
        var uploadFirstly: Boolean = false
    }
}
