/*
 * Keeps per-task countdown state for floating task widgets and drives it from a shared
 * once-per-second ticker. For a logged-in user, the task configuration is fetched through a
 * protocol call. The fetched list becomes the to-do list, and a copy of each entry is kept so
 * countdowns can be refilled or reset. Pages create or re-find one UcoinTaskFloatView per
 * container, which records the task's parameters by key and notifies registered
 * TaskStateListeners. startTask adds a key to the running set and attaches the manager to
 * TaskTicker; each tick decrements countdowns, reports completions, and detaches when no running
 * key is left. init fetches the configuration and registers for the app background/foreground
 * events that detach and reattach the ticker.
 */
package com.quavolix.ecoflowtaskview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.quavolix.ecoflowtaskview.listener.TaskStateListener;
import com.quavolix.ecoflowtaskview.listener.TaskViewCallback;
import com.quavolix.ecoflowtaskview.timer.TaskTicker;
import com.quavolix.ecoflowtaskview.utils.BiEventReporter;
import com.quavolix.ecoflowtaskview.utils.HandlerUtils;
import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.quavolix.ecoflowtaskview.protocol.IEcoFlowTaskViewProtocol;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.ecoflowtaskview.R;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single shared instance that receives onTick from TaskTicker while it is registered as a
 * listener, which happens only while running keys exist and the app is in the foreground.
 */
public class EcoFlowTaskManager implements TaskTicker.TickListener {
    private static final String TAG = "EcoFlowTaskView";

    /**
     * Countdown models that can still be started, matched by task_key; replaced wholesale by a
     * successful fetch and extended by models built for keys missing from the configuration.
     */
    private List<TaskListModel.BeanTaskModel> todoTaskList = new ArrayList<>();
    /**
     * Copies of the fetched configuration entries, kept apart from the to-do models so a completed
     * round or resetTask can restore the configured count_down.
     */
    private final List<TaskListModel.BeanTaskModel> configTaskList = new ArrayList<>();
    /**
     * Keys whose countdown advances on each tick; addRunningTask keeps them unique, and keys
     * started before the configuration arrives wait here until the fetch callback.
     */
    private final List<String> runningTaskKeys = new ArrayList<>();

    //taskKey -> UCoinTaskParam
    private final Map<String, UCoinTaskParam> taskParams = new HashMap<>();

    /**
     * Snapshot of the latest completion of a mode-1 task, with count_down 0 and
     * operate_task_status 1; startTask and pauseTask report it instead of the to-do model while
     * its key matches.
     */
    private TaskListModel.BeanTaskModel lastCompleteTask;

    /**
     * Soft references to every widget handed out, so removeWidget can reach live widgets without
     * keeping them in memory.
     */
    private List<SoftReference<UcoinTaskFloatView>> softViewRefs = new ArrayList<>();
    /**
     * Set by either fetch callback, success or failure, and cleared only by cleanConfig; startTask
     * uses it to decide whether an unknown key is queued or ignored.
     */
    private boolean configFetched = false;

    /**
     * Created lazily by addFlowListener, so every notification loop first checks it for null.
     */
    private List<TaskStateListener> taskListeners;

    /**
     * Holder-class idiom: the instance is built when SingletonHolder is first loaded, and class
     * loading makes this thread-safe without locking.
     */
    public static EcoFlowTaskManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final EcoFlowTaskManager INSTANCE = new EcoFlowTaskManager();
    }

    public TaskListModel.BeanTaskModel getCurrentCompletedTask() {
        return lastCompleteTask;
    }

    /**
     * 初始化
     */
    public void init() {
        LogUtils.log("YouBiTaskFloatView", TAG + "-init");
        fetchUserTasks();
        EventBus.getDefault().register(this);
    }

    //创建UcoinTaskFloatView
    public UcoinTaskFloatView createTaskFloatView(Context context, ViewGroup container, UCoinTaskParam ucoinParam) {
        // Passes resetPosition true, so the widget is repositioned, the countdown restarts from
        // the parameter's count_down, and a matching completed snapshot is dropped.
        return initTaskFloatView(context, container, ucoinParam, true, null);
    }

    public UcoinTaskFloatView createTaskFloatViewWithListener(Context context, ViewGroup container, UCoinTaskParam coinTaskParam, TaskViewCallback taskViewCallback) {
        return initTaskFloatView(context, container, coinTaskParam, true, taskViewCallback);
    }


    //查找已经创建的UcoinTaskFloatView
    public UcoinTaskFloatView initTaskFlowView(Context context, ViewGroup contanier, String taskKey) {
        return initTaskFlowViewByKey(context, contanier, taskKey, null);
    }

    /**
     * Returns null when the key was never registered through initTaskFloatView, or when it is
     * neither pending nor the last completed task.
     */
    public UcoinTaskFloatView initTaskFlowViewByKey(Context context, ViewGroup container, String taskKey, TaskViewCallback taskViewCallback) {
        if (taskParams.containsKey(taskKey)) {
            LogUtils.info("YouBiTaskFloatView", "taskKey方式initTaskFlowView->" + taskKey);
            UCoinTaskParam coinTaskParam = taskParams.get(taskKey);
            // The stored parameter was put under its own task key, so this key equals taskKey.
            String task_key = coinTaskParam.getTask_key();
            TaskListModel.BeanTaskModel taskModel = findTodoTask(task_key);
            if (taskModel != null) { //在待做任务中
                // resetPosition false keeps the remaining countdown and the widget's current
                // position.
                UcoinTaskFloatView floatView = initTaskFloatView(context, container, coinTaskParam, false, taskViewCallback);
                addToSoftRefList(floatView);
                return floatView;
            } else {
                LogUtils.warn("YouBiTaskFloatView", "taskKey方式initTaskFlowView--没有找到待做任务->" + taskKey);
                //查找已经完成列表
                if (getCurrentCompletedTask() != null && getCurrentCompletedTask().task_key.equals(taskKey)) {
                    LogUtils.warn("YouBiTaskFloatView", "taskKey方式initTaskFlowView--是一个已完成任务->" + taskKey);
                    UcoinTaskFloatView floatView = getOrCreateTaskFloatView(context, container, task_key, false);
                    floatView.setFlowViewStatusListener(taskViewCallback);
                    floatView.initAndShow(coinTaskParam, coinTaskParam.getCount_down());
                    // Built like the fallback in initTaskFloatView, but it is not added to the
                    // to-do list, so it cannot be started or ticked.
                    TaskListModel.BeanTaskModel beanTaskModel = new TaskListModel.BeanTaskModel();
                    beanTaskModel.task_id = coinTaskParam.getTask_id();
                    beanTaskModel.count_down = coinTaskParam.getCount_down();
                    beanTaskModel.remain_count = 1;
                    beanTaskModel.task_key = coinTaskParam.getTask_key();
                    beanTaskModel.task_mode = 1;
                    beanTaskModel.type = coinTaskParam.getType();
                    notifyTaskViewAttached(task_key, beanTaskModel);
                    addToSoftRefList(floatView);
                    return floatView;
                } else {
                    LogUtils.warn("YouBiTaskFloatView", "taskKey方式initTaskFlowView--没找到匹配的任务返回null->" + taskKey);
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    //创建或者查找已经创建的UcoinTaskFloatView
    public UcoinTaskFloatView getCacheTaskFloatView(Context context, ViewGroup container, UCoinTaskParam ucoinParam, boolean resetPosition) {
        if (ucoinParam == null)
            return null;
        LogUtils.info("YouBiTaskFloatView", "getCacheTaskFloatView" + JSON.toJSONString(ucoinParam));
        return getOrCreateTaskFloatView(context, container, ucoinParam.getTask_key(), resetPosition);
    }

    /**
     * Central widget setup: finds or creates the view, makes this task the one in mode 1, shows it
     * with either a reset or the current countdown, notifies listeners, and caches the parameter
     * and the view.
     */
    private UcoinTaskFloatView initTaskFloatView(Context context, ViewGroup container, UCoinTaskParam ucoinParam, boolean resetPosition, TaskViewCallback taskViewCallback) {
        if (ucoinParam == null)
            return null;
        LogUtils.info("YouBiTaskFloatView", "-->检查协议下发-->" + JSON.toJSONString(ucoinParam));
        String task_key = ucoinParam.getTask_key();
        UcoinTaskFloatView floatView = getOrCreateTaskFloatView(context, container, task_key, resetPosition);
        // Re-creating a fresh widget for a task that just completed drops its snapshot, so
        // startTask and pauseTask stop reporting it.
        if (resetPosition) {
            if (lastCompleteTask != null && lastCompleteTask.task_key.equals(task_key)) {
                cleanLastCompleteTask();
            }
        }
        // Clears task_mode on every to-do entry first, so the task set up below ends as the mode-1
        // one, apart from the operation-type case kept at 0.
        resetTodoTaskModes();
        TaskListModel.BeanTaskModel taskModel = findTodoTask(task_key);
        // Key absent from the to-do list: a one-shot model is built (remain_count 1), so a single
        // completion removes it.
        if (taskModel == null) {
            LogUtils.log("YouBiTaskFloatView", "--！！！配置列表没有找到对应任务，当前没进实验组或者配置出错！！！--");
            taskModel = new TaskListModel.BeanTaskModel();
            taskModel.task_id = ucoinParam.getTask_id();
            taskModel.count_down = ucoinParam.getCount_down();
            taskModel.remain_count = 1;
            taskModel.task_key = ucoinParam.getTask_key();
            taskModel.task_mode = 1;
            taskModel.operate_task_status = 0;
            taskModel.type = ucoinParam.getType();
            //添加到待做列表中
            todoTaskList.add(taskModel);
            floatView.setFlowViewStatusListener(taskViewCallback);
            floatView.initAndShow(ucoinParam, taskModel.count_down);
            reportTaskTimer(taskViewCallback, ucoinParam);
            notifyTaskViewAttached(task_key, taskModel);
        } else { //在待做任务中
            // An operation-type (type 2) task already marked operated keeps its flags when set up
            // again, so its completed state survives.
            if (taskModel.type == 2 && taskModel.operate_task_status == 1) {
                LogUtils.log(TAG, "这个是已完成任务的操作型挂件,又执行了初始化，所以不执行改变参数的动作");
            } else {
                taskModel.task_mode = 1;
                taskModel.operate_task_status = 0;
            }
            floatView.setFlowViewStatusListener(taskViewCallback);
            // Reset path: count_down comes back from the parameter, and start_at 0 lets the next
            // startTask stamp a fresh start time.
            if (resetPosition) {  //如果要求重置位置，恢复到初始化显示样子
                taskModel.count_down = ucoinParam.getCount_down();
                taskModel.start_at = 0L;
                floatView.initAndShow(ucoinParam, 0);
                reportTaskTimer(taskViewCallback, ucoinParam);
            } else {//否则显示当前倒计时状态
                floatView.initAndShow(ucoinParam, taskModel.count_down);
                // Non-operation widgets are immediately fed the remaining count, so they show the
                // countdown without waiting for the next tick.
                if(taskModel.type!=2){
                    floatView.onCountDownTick(taskModel.count_down);
                }
            }
            notifyTaskViewAttached(task_key, taskModel);
        }
        // Stored last, replacing any earlier parameter for this key.
        taskParams.put(task_key, ucoinParam);
        addToSoftRefList(floatView);
        return floatView;
    }

    /**
     * Passes the model to every non-null listener through onTaskFinish; removeAllTaskFloats reuses
     * it with the sentinel key "taskHasComplete".
     */
    private void notifyTaskViewAttached(String task_key, TaskListModel.BeanTaskModel taskModel) {
        if (taskListeners != null && taskListeners.size() > 0) {
            for (TaskStateListener userListener : taskListeners) {
                if (userListener != null) {
                    LogUtils.log("YouBiTaskFloatView", "--任务挂件加载-onTaskViewAttached-->" + task_key);
                    userListener.onTaskFinish(task_key, taskModel);
                }
            }
        }
    }

    /**
     * Sends the completion without a consume object.
     */
    private void reportCompletedTask(TaskListModel.BeanTaskModel beanComleteTaskModel) {
        postCompletedTask(beanComleteTaskModel, null);
    }

    /**
     * Sets task_mode 0 on every to-do entry; an empty list is a no-op.
     */
    private void resetTodoTaskModes() {
        LogUtils.warn("YouBiTaskFloatView", "===重置任务task_mode===");
        if (todoTaskList.size() > 0) {
            for (int i = 0; i < todoTaskList.size(); i++) {
                todoTaskList.get(i).task_mode = 0;
            }
        }
    }

    private TaskListModel.BeanTaskModel resetTodoTaskModesReturningNull() {
        if (todoTaskList.size() > 0) {
            for (int i = 0; i < todoTaskList.size(); i++) {
                todoTaskList.get(i).task_mode = 0;
            }
        }
        return null;
    }

    /**
     * Copies only key, id and remain_count. tickTask calls this before decrementing, so a task
     * completing with remain_count 2 is saved with 2.
     */
    private void saveLastCompleteTask(TaskListModel.BeanTaskModel completeTaskModel) {
        TaskListModel.BeanTaskModel lastTaskModel = new TaskListModel.BeanTaskModel();
        lastTaskModel.task_key = completeTaskModel.task_key;
        lastTaskModel.task_id = completeTaskModel.task_id;
        lastTaskModel.remain_count = completeTaskModel.remain_count;
        lastTaskModel.count_down = 0;
        lastTaskModel.task_mode = 1;
        lastTaskModel.operate_task_status = 1;
        LogUtils.log("YouBiTaskFloatView", "=====保存已完成的还没被用户点击的任务-saveLastCompleteTask->" + lastTaskModel.task_key);
        lastCompleteTask = lastTaskModel;
    }

    /**
     * Registers a widget once. Duplicates are detected by hashCode, cleared references are never
     * pruned, and any exception is printed while the size is still traced.
     */
    private void addToSoftRefList(UcoinTaskFloatView floatView) {
        try {
            if (this.softViewRefs.size() == 0) {
                SoftReference<UcoinTaskFloatView> softView = new SoftReference<>(floatView);
                this.softViewRefs.add(softView);
            } else {
                boolean isTaskExist = false;
                for (SoftReference<UcoinTaskFloatView> softView : this.softViewRefs) {
                    if (softView != null && softView.get() != null) {
                        // Identity here is decided by hashCode alone.
                        if (softView.get().hashCode() == floatView.hashCode()) {
                            isTaskExist = true;
                            break;
                        }
                    }
                }
                if (!isTaskExist) {
                    SoftReference<UcoinTaskFloatView> softView = new SoftReference<>(floatView);
                    this.softViewRefs.add(softView);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            LogUtils.trace(TAG, "==>addToSoftRefList size:" + softViewRefs.size());
        }
    }

    /**
     * Begins a "timer" BI event only when no TaskViewCallback was given, attaching the parameter
     * as JSON; a reporting failure is logged and ignored.
     */
    private void reportTaskTimer(TaskViewCallback taskViewCallback, UCoinTaskParam ucoinParam) {
        if (taskViewCallback == null) {
            try {
                Map<String, Object> params = new HashMap<>();
                if (ucoinParam != null) {
                    params.put("task", JSON.toJSON(ucoinParam));
                }
                BiEventReporter.getInstance().reportBegin("timer", params);
            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }
    }

    /**
     * One tick for one task. Listeners get the count before the decrement; completion happens once
     * count_down drops below 0. For count_down 2, ticks report 2, 1 and 0, and the third tick
     * completes the round.
     */
    private void tickTask(TaskListModel.BeanTaskModel todoTaskModel, Iterator<String> iterator) {
        String taskKey = todoTaskModel.task_key;
        int count_down = todoTaskModel.count_down;
        int remain_count = todoTaskModel.remain_count;
        LogUtils.info("YouBiTaskFloatView", "进行中任务-key-->" + taskKey + "--id-->" + todoTaskModel.task_id + "--任务时间-->" + count_down + "--剩余次数-->" + remain_count);

        if (taskListeners != null && taskListeners.size() > 0) {
            for (TaskStateListener userListener : taskListeners) {
                if (userListener != null) {
                    userListener.onTaskProgress(taskKey, count_down, todoTaskModel);//进行中回调
                }
            }
        }

        todoTaskModel.count_down--;
        // Completion: snapshot if in mode 1, report to the server, restamp start_at, consume one
        // remaining count, and then either refill or retire the task.
        if (todoTaskModel.count_down < 0) {//任务完成
            LogUtils.log("YouBiTaskFloatView", "进行中任务完成一次--taskkey-->" + taskKey + "--id-->" + todoTaskModel.task_id);
            if (todoTaskModel.task_mode == 1) {
                saveLastCompleteTask(todoTaskModel);
            }
            //上报任务完成
            TaskListModel.BeanTaskModel beanComleteTaskModel = new TaskListModel.BeanTaskModel();
            // Only the id and the start time of the round just finished are sent.
            beanComleteTaskModel.task_id = todoTaskModel.task_id;
            beanComleteTaskModel.start_at = todoTaskModel.start_at;

            reportCompletedTask(beanComleteTaskModel);

            // The next round starts now, so its later report carries this timestamp.
            todoTaskModel.start_at = System.currentTimeMillis();
            todoTaskModel.remain_count--;
            todoTaskModel.task_mode = 0;
            if (taskListeners != null && taskListeners.size() > 0) {
                for (TaskStateListener userListener : taskListeners) {
                    if (userListener != null) {
                        LogUtils.log("YouBiTaskFloatView", "任务完成onTaskFinished--taskkey-->" + taskKey + "--remain_count-->" + todoTaskModel.remain_count);
                        // Every non-null listener gets onTaskStart after each completion, with the
                        // already decremented remain_count.
                        userListener.onTaskStart(taskKey, todoTaskModel);
                    }
                }
            }
            // More rounds left: the countdown is refilled from the configuration copy, for example
            // back to 30. A task missing from the configuration gets 0, which completes again on
            // the following tick.
            if (todoTaskModel.remain_count > 0) {  //任务完成后如果还有次数，就再计时一次
                TaskListModel.BeanTaskModel configModel = findConfigTask(todoTaskModel.task_key);
                if (configModel != null) {
                    todoTaskModel.count_down = configModel.count_down;
                } else {
                    todoTaskModel.count_down = 0;
                }
            } else { //remove此任务
                LogUtils.log("YouBiTaskFloatView", "任务完成移除任务-taskkey-->" + taskKey);
                // Removal must go through the caller's iterator, because tickRunningTasks is
                // iterating runningTaskKeys; removing from the list directly would throw
                // ConcurrentModificationException.
                iterator.remove();  //移出进行中队列
                // Only detaches this listener; the ticker is not stopped here.
                if (runningTaskKeys.size() == 0) {
                    LogUtils.verbose("YouBiTaskFloatView", "--进行中任务队列为空停止计时--");
                    TaskTicker.getInstance().removeListener(this);
                }
                if (taskListeners != null && taskListeners.size() > 0) {
                    for (TaskStateListener userListener : taskListeners) {
                        if (userListener != null) {
                            LogUtils.log("YouBiTaskFloatView", "任务完成onTaskFinished--taskkey-->" + taskKey + "--remain_count-->" + todoTaskModel.remain_count);
                            // Listeners are told again through onTaskStart, now with remain_count
                            // 0, before the model leaves the to-do list.
                            userListener.onTaskStart(taskKey, todoTaskModel);
                        }
                    }
                }
                // After this, findTodoTask misses the key, so startTask and pauseTask fall back to
                // lastCompleteTask.
                todoTaskList.remove(todoTaskModel);
                //缓存的参数也要remove
                if (this.getCurrentCompletedTask() != null && !this.getCurrentCompletedTask().task_key.equals(todoTaskModel.task_key)) {
                    taskParams.remove(todoTaskModel.task_key);
                } else {
                    LogUtils.verbose("YouBiTaskFloatView", "---已完成但是还没有点击消费要保留任务信息----》" + todoTaskModel.task_key);
                }

                LogUtils.verbose("YouBiTaskFloatView", "任务移除后->todoTaskList.size-->" + todoTaskList.size() + "--runingTaskList.size-->" + runningTaskKeys.size());
            }
        }
    }

    /**
     * Clearing the snapshot also stops initTaskFlowViewByKey from rebuilding completed widgets.
     */
    private void cleanLastCompleteTask() {
        LogUtils.log("YouBiTaskFloatView", "=====清理已完成任务-cleanLastCompleteTask->");
        lastCompleteTask = null;
    }

    /**
     * Calls clearTask on every live widget whose parameter has this task id. Views stay in their
     * containers, references stay in the list, and errors are printed and swallowed.
     */
    public void removeWidget(long taskId) {
        try {
            LogUtils.trace(TAG, "==>removeWidget taskId:" + taskId);
            for (SoftReference<UcoinTaskFloatView> softView : softViewRefs) {
                if (softView != null) {
                    UcoinTaskFloatView floatView = softView.get();
                    if (floatView != null) {
                        if (floatView.getCoinTaskParam() != null) {
                            if (floatView.getCoinTaskParam().getTask_id() == taskId) {
                                LogUtils.trace(TAG, "==>removeWidget 命中");
                                floatView.clearTask();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.trace(TAG, "==>removeWidget taskId:" + taskId);
        }
    }

    /**
     * Clears to-do, configuration, running keys and cached parameters. The snapshot, the widget
     * references, the listeners and the ticker registration are left untouched, so later ticks
     * find no running keys.
     */
    private void cleanData() {
        LogUtils.verbose("YouBiTaskFloatView", "--cleanData--");
        todoTaskList.clear();
        configTaskList.clear();
        runningTaskKeys.clear();
        taskParams.clear();
    }

    /**
     * Drops the snapshot and every cached parameter, then tells listeners through onTaskFinish
     * with the sentinel key "taskHasComplete". The to-do and running lists stay as they are.
     */
    public void removeAllTaskFloats() {
        LogUtils.log("YouBiTaskFloatView", "=====收到回调用户完成了任务移除所有挂件->");
        cleanLastCompleteTask();
        taskParams.clear();
        TaskListModel.BeanTaskModel model = new TaskListModel.BeanTaskModel();
        model.task_key = "taskHasComplete";
        notifyTaskViewAttached("taskHasComplete", model);
    }

    /**
     * Returns 0 both for a task in mode 0 and for an unknown key.
     */
    public int getTaskMode(String taskKey) {
        TaskListModel.BeanTaskModel taskModel = findTodoTask(taskKey);
        if (taskModel != null) {
            return taskModel.task_mode;
        }
        return 0;
    }

    /**
     * One widget per container, found by a fixed view id. If none is found, a new one is built on
     * AppContextHolder's context, given that id and appended to the container, so the next lookup
     * finds it.
     */
    private UcoinTaskFloatView getOrCreateTaskFloatView(Context context, ViewGroup container, String task_key, boolean resetPosition) {
        int ucoinViewId = R.id.eco_flowview_obj;
        View floatObj = container.findViewById(ucoinViewId);
        if (floatObj instanceof UcoinTaskFloatView) {
            LogUtils.info("YouBiTaskFloatView", "-->此页面已初始化过挂件--resetPosition->" + resetPosition);
            if (resetPosition)
            {
                ((UcoinTaskFloatView) floatObj).initPosition();
            }
            return (UcoinTaskFloatView) floatObj;
        } else {
            LogUtils.info("YouBiTaskFloatView", "-->挂件已加载--resetPosition-->" + resetPosition);
            UcoinTaskFloatView resultView = new UcoinTaskFloatView(AppContextHolder.getContext());
            resultView.setId(ucoinViewId);
            container.addView(resultView);
            return resultView;
        }
    }


    /**
     * Adds each listener once, compared with equals; a null listener can be added and is skipped
     * by the notify loops.
     */
    public synchronized void addFlowListener(TaskStateListener userListener) {
        if (taskListeners == null) {
            taskListeners = new ArrayList<>();
        }
        if (!taskListeners.contains(userListener)) {
            taskListeners.add(userListener);
        }
    }

    /**
     * Only forgets the cached parameter, so initTaskFlowViewByKey returns null for this key
     * afterwards.
     */
    public void removePageTaskFloatKey(String taskKey) {
        LogUtils.log("YouBiTaskFloatView-operation", "=====removePageTaskFloatKey->" + taskKey);
        taskParams.remove(taskKey);
    }

    /**
     * The key may stay in runningTaskKeys; the ticker skips keys with no to-do entry.
     */
    public void removeTodoTaskByKey(String taskKey) {
        LogUtils.log("YouBiTaskFloatView-operation", "=====removeTodoTaskByKey->" + taskKey);
        TaskListModel.BeanTaskModel taskModel = findTodoTask(taskKey);
        if (taskModel != null) {
            todoTaskList.remove(taskModel);
        }
    }

    /**
     * Ignores null and also works before any listener was added.
     */
    public synchronized void removeFlowListener(TaskStateListener userListener) {
        if (taskListeners != null) {
            if (userListener != null) {
                taskListeners.remove(userListener);
            }
        }
    }

    /**
     * Asynchronous; a logged-out user (id <= 0) returns early without changing configFetched or
     * any list.
     */
    private void fetchUserTasks() {
        // 未登录不拉取任务列表
        if (UserManager.getInstance().getRealUserId() <= 0) {
            LogUtils.log("YouBiTaskFloatView", "====用户未登录不拉取列表===");
            return;
        }
        try {
            ProtocolInterpreter.getDefault().create(IEcoFlowTaskViewProtocol.class).fetchUserTask(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // A successful result that is not a TaskListModel is treated like an empty
                    // list.
                    if (result != null && result instanceof TaskListModel) {
                        TaskListModel response = (TaskListModel) result;
                        configFetched = true;
                        if (response != null && response.browse_configs.size() != 0) {
                            LogUtils.log("YouBiTaskFloatView", "拉取柚币配置成功-->" + JSON.toJSONString(response.browse_configs));
                            // Copies id, count_down, task_mode, remain_count and task_key only;
                            // start_at and type are not copied into the configuration entries.
                            for (TaskListModel.BeanTaskModel browse_config : response.browse_configs) {
                                TaskListModel.BeanTaskModel beanTaskModel = new TaskListModel.BeanTaskModel();
                                beanTaskModel.task_id = browse_config.task_id;
                                beanTaskModel.count_down = browse_config.count_down;
                                beanTaskModel.task_mode = browse_config.task_mode;
                                beanTaskModel.remain_count = browse_config.remain_count;
                                beanTaskModel.task_key = browse_config.task_key;
                                configTaskList.add(beanTaskModel);  //用来备份请求的的所有任务配置
                            }
                            // The response list itself becomes the to-do list, replacing earlier
                            // entries, including synthesized ones. Its objects differ from the
                            // configuration copies, so later countdown changes leave the copies
                            // intact.
                            todoTaskList = response.browse_configs;
                            //请求接口的时候如果已经有任务进行则更新成协议配置
                            if (runningTaskKeys.size() > 0) {
                                LogUtils.warn("YouBiTaskFloatView", "===拉取配置成功有已开启任务，重新启动任务==");
                                for (String taskKey : runningTaskKeys) {
                                    TaskListModel.BeanTaskModel todoTask = findTodoTask(taskKey);
                                    if (todoTask != null) {
                                        if (todoTask.start_at == 0) {
                                            todoTask.start_at = System.currentTimeMillis();
                                            LogUtils.verbose("YouBiTaskFloatView", todoTask.task_key + "==任务开启时间--->" + todoTask.start_at);
                                        }
                                    }
                                }
                                TaskTicker.getInstance().start();
                                TaskTicker.getInstance().addListener(EcoFlowTaskManager.this);
                            }
                        } else {
                            LogUtils.log("YouBiTaskFloatView", "拉取柚币配置成功--任务列表无数据");
                            // An empty configuration also discards keys queued by startTask.
                            cleanData();
                        }
                    } else {
                        LogUtils.log("YouBiTaskFloatView", "拉取柚币配置成功--任务列表无数据");
                        cleanData();

                    }
                }
            }, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // On failure configFetched is still set, so later starts of unknown keys are
                    // ignored rather than queued.
                    LogUtils.log("YouBiTaskFloatView", "拉取柚币配置失败");
                    configFetched = true;
                    cleanData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so callers can send a consume object with the model; protocol exceptions are printed
     * and swallowed.
     */
    public void postCompletedTask(TaskListModel.BeanTaskModel beanComleteTaskModel, Map<String, Object> consumeTaskObj) {
        try {
            ProtocolInterpreter.getDefault().create(IEcoFlowTaskViewProtocol.class).postCompletedTask(beanComleteTaskModel, consumeTaskObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first to-do entry whose key matches. String.valueOf turns a null task_key into
     * "null"; a null key throws inside the try and ends as null.
     */
    public TaskListModel.BeanTaskModel findTodoTask(String key) {
        try {
            if (todoTaskList.size() > 0) {
                for (int i = 0; i < todoTaskList.size(); i++) {
                    String todoTaskKey = String.valueOf(todoTaskList.get(i).task_key);
                    if (key.equals(todoTaskKey)) {
                        return todoTaskList.get(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search over the configuration copies; key must be non-null, since there is no guard
     * here.
     */
    private TaskListModel.BeanTaskModel findConfigTask(String key) {
        if (configTaskList.size() > 0) {
            for (TaskListModel.BeanTaskModel taskModel : configTaskList) {
                if (key.equals(taskModel.task_key)) {
                    return taskModel;
                }
            }
        }
        return null;
    }

    /**
     * Keeps runningTaskKeys unique, so a task is ticked at most once per tick.
     */
    private void addRunningTask(String task_key) {
        if (!runningTaskKeys.contains(task_key)) runningTaskKeys.add(task_key);
    }

    /**
     * Silently ignores keys absent from the to-do list.
     */
    public void setTaskMode(String taskKey, int task_mode) {
        TaskListModel.BeanTaskModel taskModel = findTodoTask(taskKey);
        if (taskModel != null) {
            taskModel.task_mode = task_mode;
        }
    }

    /**
     * Pausing keeps the model's count_down as it is, so a later startTask resumes from the same
     * value. A pending task that is not running gets no callback.
     */
    public void pauseTask(String taskPause) {
        LogUtils.log("YouBiTaskFloatView", "暂停任务taskPause--->" + taskPause);
        if (StringUtils.isEmpty(taskPause)) {
            return;
        }
        TaskListModel.BeanTaskModel todoTaskModel = findTodoTask(taskPause);
        if (todoTaskModel != null) {
            if (runningTaskKeys.contains(taskPause)) {
                LogUtils.warn("YouBiTaskFloatView", "找到进行中任务--准备暂停-->" + taskPause);
                // When the last running key is removed, the manager detaches from the ticker.
                runningTaskKeys.remove(taskPause);

                if (runningTaskKeys.size() == 0) {
                    LogUtils.trace("YouBiTaskFloatView", "--计时器关闭--");
                    TaskTicker.getInstance().removeListener(this);
                }
                if (taskListeners != null && taskListeners.size() > 0) {
                    for (TaskStateListener userListener : taskListeners) {
                        if (userListener != null) {
                            // A snapshot with the same key takes precedence, so listeners see the
                            // completed state rather than the refilled countdown.
                            if (lastCompleteTask != null && taskPause.equals(lastCompleteTask.task_key)) {
                                userListener.onTaskUpdate(todoTaskModel.task_key, lastCompleteTask);
                            } else {
                                userListener.onTaskUpdate(todoTaskModel.task_key, todoTaskModel);
                            }
                        }
                    }
                }
            }

        } else { //不在待做列表时查找上次已完成的任务
            // Unknown key: it is dropped from the running keys, which also covers a key queued
            // before the fetch; listeners are told only if it matches the snapshot.
            runningTaskKeys.remove(taskPause);
            if (lastCompleteTask != null && taskPause.equals(lastCompleteTask.task_key)) {
                LogUtils.warn("YouBiTaskFloatView", "=====taskStart找到已完成的任务了--回调Pause方法>task_key-->" + taskPause);
                if (taskListeners != null && taskListeners.size() > 0) {
                    for (TaskStateListener userListener : taskListeners) {
                        if (userListener != null) {
                            userListener.onTaskUpdate(lastCompleteTask.task_key, lastCompleteTask);
                        }
                    }
                }
            }
        }

    }

    /**
     * Acts only when both a to-do and a configuration entry exist. start_at is copied from the
     * configuration entry, which the fetch never fills.
     */
    public void resetTask(String taskKey) {
        LogUtils.log("YouBiTaskFloatView", "taskReset--->" + taskKey);
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        TaskListModel.BeanTaskModel todoTaskModel = findTodoTask(taskKey);
        TaskListModel.BeanTaskModel configTaskModel = findConfigTask(taskKey);
        if (todoTaskModel != null && configTaskModel != null) {
            todoTaskModel.task_id = configTaskModel.task_id;
            todoTaskModel.count_down = configTaskModel.count_down;
            todoTaskModel.task_mode = configTaskModel.task_mode;
            todoTaskModel.remain_count = configTaskModel.remain_count;
            todoTaskModel.task_key = configTaskModel.task_key;
            todoTaskModel.start_at = configTaskModel.start_at;
        }
    }

    /**
     * Requires a logged-in user and a non-empty key. A pending task starts or resumes ticking; an
     * unknown key is queued before the fetch, or reported from the snapshot afterwards.
     */
    public void startTask(String taskStart) {
        LogUtils.log("YouBiTaskFloatView", "开启任务taskStart--->" + taskStart);
        // 未登录不启动任务
        if (UserManager.getInstance().getRealUserId() <= 0) {
            LogUtils.log("YouBiTaskFloatView", "====用户未登录不启动任务===");
            return;
        }
        if (StringUtils.isEmpty(taskStart)) {
            return;
        }
        TaskListModel.BeanTaskModel todoTaskModel = findTodoTask(taskStart);
        if (todoTaskModel != null) {
            LogUtils.warn("YouBiTaskFloatView", "taskStart找到任务了-->taskid-->" + taskStart);
            LogUtils.trace("YouBiTaskFloatView", "--计时器开启--");

            addRunningTask(taskStart);
            //任务进入时间：第一次被打开的时间，如已打开过，则不再更新
            if (todoTaskModel.start_at == 0) {
                todoTaskModel.start_at = System.currentTimeMillis();
                LogUtils.verbose("YouBiTaskFloatView", taskStart + "==任务开启时间--->" + todoTaskModel.start_at);
            }
            // The ticker is started and this manager re-added on every start, even when other keys
            // are already running.
            TaskTicker.getInstance().start();
            TaskTicker.getInstance().addListener(EcoFlowTaskManager.this);
            if (taskListeners != null && taskListeners.size() > 0) {
                for (TaskStateListener userListener : taskListeners) {
                    if (userListener != null) {
                        // If the key also has a completed snapshot, listeners receive the snapshot
                        // instead of the live model.
                        if (lastCompleteTask != null && taskStart.equals(lastCompleteTask.task_key)) {
                            userListener.onTaskReceive(todoTaskModel.task_key, lastCompleteTask);
                        } else {
                            userListener.onTaskReceive(todoTaskModel.task_key, todoTaskModel);
                        }
                    }
                }
            }
        } else {
            LogUtils.warn("YouBiTaskFloatView", taskStart + "--没找到任务");
            //如果配置没拉取完就启动任务了，就把任务做缓存，在回调拉取配置后如果已经启动任务了就把开启状态告诉协议
            if(!configFetched){
                LogUtils.verbose("YouBiTaskFloatView", "===配置还没拉取完毕就启动任务了先把任务存起来-->" + taskStart);
                addRunningTask(taskStart);
                return;
            }
            // After the fetch, an unknown key is never queued; only a matching snapshot produces
            // onTaskReceive.
            if (lastCompleteTask != null && taskStart.equals(lastCompleteTask.task_key)) {
                LogUtils.warn("YouBiTaskFloatView", "=====taskStart找到已完成的任务了-->task_key-->" + taskStart);
                if (taskListeners != null && taskListeners.size() > 0) {
                    for (TaskStateListener userListener : taskListeners) {
                        if (userListener != null) {
                            userListener.onTaskReceive(lastCompleteTask.task_key, lastCompleteTask);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTick() {
        //计时器每秒回调
        HandlerUtils.post(() -> tickRunningTasks());
    }

    /**
     * Advances every running key that has a to-do model; keys without one stay queued and are
     * skipped. One exception is logged and ends the rest of this tick.
     */
    private void tickRunningTasks() {
        LogUtils.trace("YouBiTaskFloatView", "--------计时器每秒回调------------------");
        try {
            if (runningTaskKeys.size() > 0) {
                Iterator<String> iterator = runningTaskKeys.iterator();
                while (iterator.hasNext()) {
                    String taskKey = iterator.next();
                    TaskListModel.BeanTaskModel activeTaskModel = findTodoTask(taskKey);
                    if (activeTaskModel != null) {
                        tickTask(activeTaskModel, iterator);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }


    /**
     * Also resets configFetched, so startTask queues unknown keys again until the next fetch
     * answers.
     */
    public void cleanConfig()
    {
        LogUtils.verbose("YouBiTaskFloatView", "--cleanConfig--");
        configFetched = false;
        cleanData();
    }

    /**
     * Fetches again without registering for events a second time.
     */
    public void fetchConfig()
    {
        LogUtils.verbose("YouBiTaskFloatView", "--fetchConfig--");
        fetchUserTasks();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackgroundEvent(AppBackgroundEvent appBackgroundEvent) {
        LogUtils.log("YouBiTaskFloatView", "-监听到后台了-");
        TaskTicker.getInstance().removeListener(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppForgroundEvent(AppForegroundEvent appForegroundEvent) {
        LogUtils.log("YouBiTaskFloatView", "-监听到前台了-");
        if (runningTaskKeys.size() > 0) {
            TaskTicker.getInstance().start();
            TaskTicker.getInstance().addListener(EcoFlowTaskManager.this);
        }
    }
}
