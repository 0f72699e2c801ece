/*
 * Keeps a single pendant task in step across three community pages: the home feed, the ttq feed
 * and the review (operation) task. Each page is driven by a holder that TaskHandlerFactory builds
 * in init. Task engine callbacks arrive through taskListener, which updates progress, commits, and
 * clears the other pages' pendants. Activity lifecycle callbacks pause, resume and show the
 * holders as main and secondary pages come and go, while callers report tab switches, visibility
 * and new bindings through the @JvmStatic methods. Since this is a Kotlin object, init and both
 * registrations run only on first access.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quavolix.ecoflowtaskview.EcoFlowTaskManager
import com.quavolix.ecoflowtaskview.listener.TaskStateListener
import com.quavolix.ecoflowtaskview.model.TaskListModel
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * 社区挂件任务总管理maneger   贯穿生命周期，起链接作用
 */
object CommunityTaskManager {

    /**
     * Set true by bindCommunityTask. When the community tab is selected and a main page resumes,
     * this flag makes the ttq flow view show again.
     */
    private var taskBound: Boolean = false
    /**
     * Class names of main and secondary pages, added on resume and removed on destroy. The
     * contains checks keep each name at most once.
     */
    private var pendingTaskKeys: ArrayList<String> = ArrayList()
    /**
     * Set true by bindTaskByType. On tab 0, a resumed main page then shows the home flow view
     * again.
     */
    private var cellingAndScrollDown: Boolean = false
    // 当前的tabIndex
    private var currentTabIndex: Int = 0
    /**
     * Written only through setTabVisible. It gates pausing and resuming the home task on the main
     * page, and refreshTaskDisplay when called from the ceiling.
     */
    private var tabVisible: Boolean = false
    /**
     * Used by every log call here except the one in onTabChanged that passes "ccm".
     */
    private var logTag: String = "CommunityTaskManager"
    // 任务已经完成的key标识
    private var completeTaskKey: String = "taskHasComplete"

    /**
     * The three holders are assigned in init. Every use goes through ?., so a null holder turns
     * each call into a no-op.
     */
    private var homeTaskHolder: CommunityHomeTaskHandler?

    private var ttqTaskHolder: FeedsTaskListener?

    private var reviewTaskHolder: CommunityReviewTask?

    private var taskListener: TaskStateListener = object : TaskStateListener {
        // Progress is forwarded only when task_mode is 1 and only for the home and ttq keys.
        // Review progress and unknown keys are dropped.
        override fun onTaskProgress(pageKey: String, progressRate: Int, taskModel: TaskListModel.BeanTaskModel?) {
            when (pageKey) {
                "community_home_feeds" -> {
                    if (taskModel?.task_mode == 1) {
                        homeTaskHolder?.getTask()?.flowViewImpl?.updateProgress(progressRate)
                    }
                }
                "community_ttq" -> {
                    if (taskModel?.task_mode == 1) {
                        ttqTaskHolder?.getTask()?.flowViewImpl?.updateProgress(progressRate)
                    }
                }
            }
        }

        // A null or non-zero remain_count calls commit(); exactly 0 calls allCommit(). For
        // example, remain 3 commits, while remain 0 takes the all-commit path.
        override fun onTaskStart(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {
            when (pageKey) {
                "community_home_feeds" -> {
                    val remain = taskModel?.remain_count
                    if (remain == null || remain != 0) { // 没有领完，就立即提交
                        homeTaskHolder?.getTask()?.commit()
                    } else {
                        homeTaskHolder?.getTask()?.allCommit()
                    }
                }
                "community_ttq" -> {
                    val remain = taskModel?.remain_count
                    if (remain == null || remain != 0) { // 没有领完，就立即提交
                        ttqTaskHolder?.getTask()?.commit()
                    } else {
                        ttqTaskHolder?.getTask()?.allCommit()
                    }
                }
                "community_review" -> {
                    val remain = taskModel?.remain_count
                    if (remain == null || remain != 0) { // 没有领完，就立即提交
                        reviewTaskHolder?.getTask()?.commit()
                    } else {
                        reviewTaskHolder?.getTask()?.allCommit()
                    }
                }
            }
        }

        // Runs three blocks in order: home, review, then ttq. In each, the completion key with a
        // valid task commits that pendant, and any other page key clears it. For example, with
        // pageKey "community_ttq", a valid home task (not special type) and a valid review task
        // are both reset, and the ttq task is left alone.
        override fun onTaskFinish(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {
            // 全局只有一个挂件任务：已完成的任务直接提交，其他页面的挂件任务要清除
            if (pageKey == completeTaskKey && homeTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                LogUtils.log(logTag, "==表示当前的==首页挂件任务==已完成===并且=在任务列表点击领取了任务")
                homeTaskHolder?.getTask()?.doGuaJianTaskCommit()
            } else if (pageKey != "community_home_feeds") {
                if (homeTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                    // Home pendants of the special type survive another page's finish; review and
                    // ttq have no such exemption.
                    if (homeTaskHolder?.getTask()?.flowViewImpl?.isSpecialType() == false) {
                        homeTaskHolder?.getTask()?.resetTask()
                        LogUtils.log(logTag, "===之前存在首页挂件任务，由于全局只有一个挂件任务==现在的挂件任务切换成其他的挂件任务了，所以首页的挂件任务要清除==")
                    }
                }
            }

            if (pageKey == completeTaskKey && reviewTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                LogUtils.log(logTag, "==表示当前的==操作型任务挂件==已完成===并且=在任务列表点击领取了任务")
                reviewTaskHolder?.getTask()?.doGuaJianTaskCommit()
            } else if (pageKey != "community_review") {
                if (reviewTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                    reviewTaskHolder?.getTask()?.resetTask()
                    LogUtils.log(logTag, "===之前存在操作型任务挂件，由于全局只有一个挂件任务==现在的挂件任务切换成其他的挂件任务了，所以操作型任务挂件要清除==")
                }
            }

            // The early return skips only the ttq reset below, because home and review were
            // already handled above.
            if (pageKey == completeTaskKey) {
                if (ttqTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                    LogUtils.log(logTag, "==表示当前的==她她圈挂件任务==已完成===并且=在任务列表点击领取了任务")
                    ttqTaskHolder?.getTask()?.doGuaJianTaskCommit()
                    return
                }
            }

            // Reached for every key but "community_ttq", including the completion key when no
            // valid ttq task exists; in that case the inner check is false.
            if (pageKey != "community_ttq") {
                if (ttqTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                    ttqTaskHolder?.getTask()?.resetTask()
                    LogUtils.log(logTag, "===之前存在她她圈挂件任务，由于全局只有一个挂件任务==现在的挂件任务切换成其他的挂件任务了，所以她她圈的挂件任务要清除==")
                }
            }
        }

        // Receive and update events need no handling here.
        override fun onTaskReceive(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {

        }

        override fun onTaskUpdate(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {

        }
    }

    @JvmStatic
    fun isCommunityTabSelected(): Boolean {
        LogUtils.log(logTag, "===isCommunityTab===currentThirdTabName====${TaskHandlerFactory.currentPageKey}")
        // Both checks are needed: tab 2 alone is not enough unless the factory's current page key
        // is the community main fragment.
        return currentTabIndex == 2 && "CommunityMainFragment" == TaskHandlerFactory.currentPageKey
    }

    @JvmStatic
    fun hasHomeTaskParam(): Boolean {
        // True only when the home task is in the default or paused state and its flow view carries
        // a taskParam. A started task returns false.
        if (homeTaskHolder?.getTask()?.isDefault == true || homeTaskHolder?.getTask()?.isPause == true) {
            homeTaskHolder?.getTask()?.flowViewImpl?.taskParam?.let {
                // 当前存在挂件任务
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isTabVisible(): Boolean {
        return tabVisible
    }

    @JvmStatic
    fun hasTtqTaskId(): Boolean {
        // Returns false when the holder or its task is null.
        return ttqTaskHolder?.getTask()?.hasCommunityHomeTaskId() ?: false
    }

    init {
        // Holders are assigned before the listener and lifecycle callbacks are registered, so the
        // first callback already finds them.
        homeTaskHolder = TaskHandlerFactory.createTaskHandler("community_home_feeds") as CommunityHomeTaskHandler?
        ttqTaskHolder = TaskHandlerFactory.createTaskHandler("community_ttq")
        reviewTaskHolder = TaskHandlerFactory.createTaskHandler("community_review") as CommunityReviewTask?
        EcoFlowTaskManager.getInstance().addFlowListener(taskListener)
        ActivityStackManager.getInstance().registerLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                val classPath = activity.componentName.className
                LogUtils.log(logTag, "===onActivityPaused=====activity=${activity.componentName.className}")
                // A secondary page going to the background calls startTasks, which calls pause()
                // on the current tab's holders.
                if (CommunityPageChecker.isSecondaryPage(classPath)) {
                    startTasks()
                } else if (CommunityPageChecker.isMainPage(classPath)) {
                    // Home and ttq are exclusive branches. Review is checked separately and paused
                    // on tab 0 whenever it has started.
                    if (currentTabIndex == 0 && homeTaskHolder?.getTask()?.isStart == true && tabVisible) {
                        homeTaskHolder?.pause()
                    } else if (isCommunityTabSelected() && ttqTaskHolder?.getTask()?.isStart == true) {
                        ttqTaskHolder?.pause()
                    }
                    if (currentTabIndex == 0 && reviewTaskHolder?.getTask()?.isStart == true) {
                        reviewTaskHolder?.pause()
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                val classPath = activity.componentName.className
                // Only main and secondary pages were ever added to the pending list, so only they
                // are removed.
                if (CommunityPageChecker.isSecondaryPage(classPath) || CommunityPageChecker.isMainPage(classPath)) {
                    removePendingTaskKey(classPath)
                }
                if (CommunityPageChecker.isMainPage(classPath)) {
                    // Lets the review task decide on clearing once a main page is gone.
                    reviewTaskHolder?.getTask()?.checkIsNeedDoOperationClearTask()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                val classPath = activity.componentName.className
                // Falls back to an empty name when no current activity is known.
                val currentComponentName = ActivityStackManager.getInstance().getActivityWatcher()?.getCurrentActivity()?.componentName?.className ?: ""
                // Covers returning from a secondary page to a main page on tab 0. A paused home
                // task whose tab is not visible gets its flow view shown, without resuming the
                // task.
                if (currentTabIndex == 0 && CommunityPageChecker.isSecondaryPage(classPath) && CommunityPageChecker.isMainPage(currentComponentName)) {
                    if (homeTaskHolder?.getTask()?.isPause == true && !tabVisible) {
                        LogUtils.log(logTag, "== 从二级页面回到美柚首页，如果是挂件任务的话，没有吸顶要显示出来挂件任务=只是任务暂停状态==")
                        homeTaskHolder?.getTask()?.flowViewImpl?.showFlowView()
                    }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityResumed(activity: Activity) {
                val classPath = activity.componentName.className
                LogUtils.log(logTag, "===onActivityResumed======activity=${activity.componentName.className}")
                // A resumed secondary page calls pauseTasks, which calls start() on the current
                // tab's holders, and then records the page.
                if (CommunityPageChecker.isSecondaryPage(classPath)) {
                    pauseTasks()
                    addPendingTaskKey(classPath)
                }

                if (CommunityPageChecker.isMainPage(classPath)) {
                    // Resume mirrors onActivityPaused: home on tab 0 when the tab is visible,
                    // otherwise ttq when the community tab is selected.
                    if (currentTabIndex == 0 && homeTaskHolder?.getTask()?.isPause == true && tabVisible) {
                        homeTaskHolder?.resume()
                    } else if (isCommunityTabSelected() && ttqTaskHolder?.getTask()?.isPause == true) {
                        ttqTaskHolder?.resume()
                    }

                    // The two bound flags decide which flow view reappears; each is checked only
                    // on its own tab.
                    if (currentTabIndex == 0 && cellingAndScrollDown) {
                        homeTaskHolder?.getTask()?.flowViewImpl?.showFlowView()
                    } else if (isCommunityTabSelected() && taskBound) {
                        ttqTaskHolder?.getTask()?.flowViewImpl?.showFlowView()
                    }

                    // On tab 0, the review task is started whenever it holds a valid task.
                    if (currentTabIndex == 0 && reviewTaskHolder?.getTask()?.flowViewImpl?.hasValidTask() == true) {
                        reviewTaskHolder?.start()
                    }
                    addPendingTaskKey(classPath)
                }
            }
        })
    }

    private fun removePendingTaskKey(key: String) {
        // Empty names and names not in the list are ignored.
        if (StringUtils.isNotEmpty(key) && pendingTaskKeys.contains(key)) {
            pendingTaskKeys.remove(key)
        }
    }

    /**
     * Resets only a task that has a task id and is currently started or paused.
     */
    private fun resetTtqTaskIfNeeded() {
        if (ttqTaskHolder?.getTask()?.hasCommunityHomeTaskId() == true) {
            if (ttqTaskHolder?.getTask()?.isPause == true || ttqTaskHolder?.getTask()?.isStart == true) {
                ttqTaskHolder?.getTask()?.resetTask()
            }
        }
    }


    private fun resetHomeTaskIfNeeded() {
        if (homeTaskHolder?.getTask()?.hasCommunityHomeTaskId() == true) {
            if (homeTaskHolder?.getTask()?.isPause == true || homeTaskHolder?.getTask()?.isStart == true) {
                homeTaskHolder?.getTask()?.resetTask()
            }
        }
    }

    private fun resetReviewTaskIfNeeded() {
        if (reviewTaskHolder?.getTask()?.hasCommunityHomeTaskId() == true) {
            if (reviewTaskHolder?.getTask()?.isPause == true || reviewTaskHolder?.getTask()?.isStart == true) {
                reviewTaskHolder?.getTask()?.resetTask()
            }
        }
    }

    @JvmStatic
    fun bindCommunityTask(param: UCoinTaskParam?) {
        // The old ttq task is cleared before binding the new one. Home and review are cleared
        // after, so only the ttq pendant stays.
        resetTtqTaskIfNeeded()
        ttqTaskHolder?.getTask()?.bindTaskInfo(param)
        taskBound = true
        resetHomeTaskIfNeeded()
        resetReviewTaskIfNeeded()
    }

    @JvmStatic
    fun bindTaskByType(param: UCoinTaskParam?) {
        resetHomeTaskIfNeeded()
        resetReviewTaskIfNeeded()
        // Type 2 binds to the review task. Any other type, or a null param, binds to the home
        // task.
        if (param?.type == 2) {
            reviewTaskHolder?.getTask()?.bindTaskInfo(param)
        } else {
            homeTaskHolder?.getTask()?.bindTaskInfo(param)
        }
        cellingAndScrollDown = true
        // The flag is set before the event is posted, so receivers reading getCellingAndScrollDown
        // see true.
        EventBus.getDefault().post(ResetIsCellingAndScrollDownEvent())
        resetTtqTaskIfNeeded()
    }

    @JvmStatic
    fun onTabChanged(tabIndex: Int) {
        // Selecting the tab that is already current does nothing.
        if (tabIndex != currentTabIndex) {
            LogUtils.log(logTag, "=====切换到其他首页的tab==执行checkPauseTask====")
            // Runs while currentTabIndex still holds the old tab, so the holders of the tab being
            // left are unselected.
            pauseTasksOnTabChange(tabIndex)
            LogUtils.log("ccm", "====切换tab之后需要判断当前选中的tab是否是她她圈或者首页tab，如果是的话，要开启任务==")
            currentTabIndex = tabIndex
            // The index is already updated when this returns early, so the new tab is recorded
            // even if no activity is known.
            val lastActivity = ActivityStackManager.getInstance().getActivityWatcher().getCurrentActivity() ?: return
            val currentComponentName = lastActivity.componentName.className

            // Holders of the new tab are selected only while a main page is in front.
            if (CommunityPageChecker.isMainPage(currentComponentName)) {
                startTasksOnTabChange(tabIndex)
            }
        }
    }

    @JvmStatic
    fun setTabVisible(visible: Boolean) {
        tabVisible = visible
    }

    private fun addPendingTaskKey(key: String) {
        if (StringUtils.isNotEmpty(key) && !pendingTaskKeys.contains(key)) {
            pendingTaskKeys.add(key)
        }
    }

    private fun pauseTasksOnTabChange(currentTabIndex: Int) {
        // Switches on the field, not the parameter; onTabChanged calls this before updating the
        // field, so this is the old tab.
        when (this.currentTabIndex) {
            0 -> {
                homeTaskHolder?.onTabUnselected()
                reviewTaskHolder?.onTabUnselected()
            }
            2 -> {
                if (isCommunityTabSelected()) {
                    ttqTaskHolder?.onTabUnselected()
                }
            }
        }
    }

    private fun startTasksOnTabChange(currentTabIndex: Int) {
        // Called after onTabChanged updated the field, so this switch sees the new tab.
        when (this.currentTabIndex) {
            0 -> {
                homeTaskHolder?.onTabSelected()
                reviewTaskHolder?.onTabSelected()
            }
            2 -> {
                if (isCommunityTabSelected()) {
                    ttqTaskHolder?.onTabSelected()
                }
            }
        }
    }

    @JvmStatic
    fun refreshTaskDisplay(isFromCeil: Boolean) {
        // From the ceiling, the home task is updated only while the tab is visible; otherwise it
        // is always updated.
        if (isFromCeil) {
            if (isTabVisible()) {
                homeTaskHolder?.update()
            }
        } else {
            homeTaskHolder?.update()
        }
    }

    @JvmStatic
    fun stopHomeTaskFlow() {
        homeTaskHolder?.getTask()?.flowViewImpl?.hideFlowView()
    }

    /**
     * Calls pause() on the holders of the current tab. It is used when a secondary page is paused.
     */
    private fun startTasks() {
        when (currentTabIndex) {
            0 -> {
                homeTaskHolder?.pause()
                reviewTaskHolder?.pause()
            }
            2 -> {
                if (isCommunityTabSelected()) {
                    ttqTaskHolder?.pause()
                }
            }
        }

    }

    /**
     * Calls start() on the holders of the current tab. It is used when a secondary page is
     * resumed.
     */
    private fun pauseTasks() {
        when (currentTabIndex) {
            0 -> {
                homeTaskHolder?.start()
                reviewTaskHolder?.start()
            }
            2 -> {
                if (isCommunityTabSelected()) {
                    ttqTaskHolder?.start()
                }
            }
        }

    }

    @JvmStatic
    fun finishReviewTask() {
        reviewTaskHolder?.getTask()?.doOperateTaskFinish()
    }

    @JvmStatic
    fun showHomeTask() {
        homeTaskHolder?.show()
    }

    @JvmStatic
    fun updateHomeTask() {
        homeTaskHolder?.update()
    }

    @JvmStatic
    fun clearHomeTaskUi() {
        homeTaskHolder?.clearUi()
    }

    @JvmStatic
    fun refreshHomeTaskUi() {
        homeTaskHolder?.refreshUi()
    }

    @JvmStatic
    fun fetchTtqTaskHolder() = ttqTaskHolder

    @JvmStatic
    fun readCurrentTabIndex() = currentTabIndex

    @JvmStatic
    fun fetchHomeTaskHolder() = homeTaskHolder

    fun getCellingAndScrollDown(): Boolean {
        return cellingAndScrollDown
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect later add and remove
     * checks.
     */
    fun getPendingTaskKeys(): ArrayList<String> {
        return pendingTaskKeys
    }

    fun getLogTag(): String {
        return logTag
    }

    /**
     * Both LOG_TAG and TAG read logTag, so setLogTag changes them too.
     */
    val LOG_TAG: String get() = logTag

    val TAG: String get() = logTag

    // The home pendant's counterpart of taskBound: the flag that makes the home flow view show
    // again when the main page resumes.
    @JvmStatic
    fun setHomeTaskBound(bound: Boolean) {
        cellingAndScrollDown = bound
    }

    fun getCompleteTaskKey(): String {
        return completeTaskKey
    }

    fun getTaskBound(): Boolean {
        return taskBound
    }

    fun setTaskBound(taskBound: Boolean) {
        this.taskBound = taskBound
    }

    fun setCellingAndScrollDown(cellingAndScrollDown: Boolean) {
        this.cellingAndScrollDown = cellingAndScrollDown
    }

    /**
     * Replaces the list outright. Later adds and removes act on the list the caller passed in.
     */
    fun setPendingTaskKeys(pendingTaskKeys: ArrayList<String>) {
        this.pendingTaskKeys = pendingTaskKeys
    }

    fun setLogTag(logTag: String) {
        this.logTag = logTag
    }

    /**
     * Changes which pageKey onTaskFinish treats as the completion signal.
     */
    fun setCompleteTaskKey(completeTaskKey: String) {
        this.completeTaskKey = completeTaskKey
    }
}
