/*
 * Drives the float view for operation tasks (type 2): it marks a run of a task finished, shows or
 * hides the view, and clears completed tasks. A finish enters at onOperateTaskFinish, which packs
 * an optional out_biz_no into an extras map and passes it to dispatchTaskFinish, which then calls
 * reportOperateTaskFinish. Each of these steps runs at once on the main thread or is posted to it
 * through one shared main-looper Handler. Task state is the BeanTaskModel returned by
 * EcoFlowTaskManager.findTodoTask; it is changed in place and then reported through
 * postCompletedTask.
 */
package com.quavolix.ecoflowtaskview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务悬浮窗操作器，进行悬浮窗的显示、隐藏及任务结束操作
 */
public class TaskFloatOperator {

    /**
     * Created on first use by getHandler and bound to the main looper, so anything posted through
     * it runs on the UI thread.
     */
    private Handler mainHandler;

    private static class InstanceHolder{
        static final TaskFloatOperator instance=new TaskFloatOperator();
    }

    public static TaskFloatOperator getInstance() {
        return InstanceHolder.instance;
    }

    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 操作任务完成 监听
     */
    public void onOperateTaskFinish(final String taskKey, final String outBizNo, final UcoinTaskFloatView view) {
        try {
            // The current activity and the view's own activity only choose which log line is
            // written; nothing below depends on them.
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getCurrentActivity();
            if (activity != null) {
                if (view != null && view.getContext() instanceof Activity) {
                    LogUtils.warn("1YouBiTaskFloatView-operation", "operatTaskFinish :" + ((Activity) view.getContext()).getClass().getSimpleName());
                } else {
                    LogUtils.warn("2YouBiTaskFloatView-operation", "operatTaskFinish :" + activity.getClass().getSimpleName());
                }
            }
            // Off the main thread the whole step is posted, including building extras, so
            // dispatchTaskFinish then finds itself on the main thread and calls straight through.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                final Map<String, Object> extras = new HashMap<>();
                // A null outBizNo leaves extras empty rather than storing a null value.
                if (outBizNo != null) {
                    extras.put("out_biz_no", outBizNo);
                }
                dispatchTaskFinish(taskKey, extras, view);
            } else {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, Object> extras = new HashMap<>();
                        if (outBizNo != null) {
                            extras.put("out_biz_no", outBizNo);
                        }
                        dispatchTaskFinish(taskKey, extras, view);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including one from the activity lookup, is printed and swallowed, so
            // the caller never sees a failure.
            e.printStackTrace();
        }
    }

    /***
     * 进行任务结束的分发，操作任务结束、上报业务平台任务完成
     */
    public void dispatchTaskFinish(final String taskKey, final Map<String, Object> extras, final UcoinTaskFloatView view) {
        try {
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getCurrentActivity();
            if (activity != null) {
                if (view != null && view.getContext() instanceof Activity) {
                    LogUtils.warn("3YouBiTaskFloatView-operation", "operatTaskFinish :" + ((Activity) view.getContext()).getClass().getSimpleName());
                } else {
                    LogUtils.warn("4YouBiTaskFloatView-operation", "operatTaskFinish :" + activity.getClass().getSimpleName());
                }
            }
            // This second check matters when dispatchTaskFinish is called directly from a worker
            // thread; reportOperateTaskFinish touches the view, so it has to run on the main
            // thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                reportOperateTaskFinish(taskKey, extras, view);
            } else {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        reportOperateTaskFinish(taskKey, extras, view);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作任务完成的业务处理函数 上报服务端
     */
    private void reportOperateTaskFinish(String taskKey, Map<String, Object> extras, final UcoinTaskFloatView view) {
        try {
            LogUtils.debug("YouBiTaskFloatView-operation", "==操作任务完成===operationTaskFinish->" + taskKey);
            TaskListModel.BeanTaskModel beanTaskModel = EcoFlowTaskManager.getInstance().findTodoTask(taskKey);
            // Only a found task of type 2 with runs left is counted. Example: remain_count 2
            // becomes 1 and status becomes 1, a view showing type 2 plays the finish animation,
            // and the task is posted; the next call takes it to 0 without animating again but
            // still posts; a third call does nothing.
            if (beanTaskModel != null && beanTaskModel.type == 2) {
                int remainCont = beanTaskModel.remain_count;
                LogUtils.debug("YouBiTaskFloatView-operation", "==当前是操作任务且任务未完成==剩余次数-->" + remainCont);
                if (remainCont > 0) {
                    beanTaskModel.remain_count--;
                    if (beanTaskModel.operate_task_status != 1) {//完成状态只标记一次
                        beanTaskModel.operate_task_status = 1;
                        if (view != null && view.getCurrentTaskType() == 2)//如果还在操作，则立马显示完成
                        {
                            LogUtils.warn("YouBiTaskFloatView-operation", "==操作任务完成==展示动画->");
                            view.setTaskStatus(20);
                            view.showFinishedAnimated();
                        }
                    }
                    LogUtils.debug("YouBiTaskFloatView-operation", "==操作任务完成==上报服务端任务完成->" + taskKey);
                    // Posted on every counted run, not only the first, together with the extras
                    // built by the caller.
                    EcoFlowTaskManager.getInstance().postCompletedTask(beanTaskModel,extras);//上报服务端
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示任务悬浮窗
     */
    public void showTaskView(String taskKey, UcoinTaskFloatView view) {
        LogUtils.verbose("YouBiTaskFloatView-operation", "=====showTaskView->");
        // The lookup happens even when the view is null or not type 2, but its result is only used
        // for a type-2 view.
        TaskListModel.BeanTaskModel beanTaskModel = EcoFlowTaskManager.getInstance().findTodoTask(taskKey);
        if (view != null && view.getCurrentTaskType() == 2) {
            LogUtils.info("YouBiTaskFloatView-operation", "=====showTaskView->" + beanTaskModel + "--key-->" + taskKey);
            if (beanTaskModel == null) {
                view.hideTask();
            } else {
                if (beanTaskModel.operate_task_status == 1) {
                    LogUtils.info("YouBiTaskFloatView-operation", "=====showTaskView->showOperaTaskViewComplete");
                    view.showFinishedStatic();
                } else {
                    LogUtils.info("YouBiTaskFloatView-operation", "=====showTaskView->showOperaTaskViewDoing");
                    view.showCountingDown();
                }
            }
        }
    }

    /**
     * 隐藏任务悬浮窗
     */
    public void hideTaskView(String taskKey,  UcoinTaskFloatView view) {
        LogUtils.verbose("YouBiTaskFloatView-operation", "=====hideTaskView->");
        // Views showing any other task type are left as they are.
        if (view != null && view.getCurrentTaskType() == 2) {
            LogUtils.info("YouBiTaskFloatView-operation", "=====hideTaskView----->hide");
            view.hideTask();
        }
    }

    /**
     * 清理已完成的任务，操作任务
     */
    public void cleanCompletedTask(String taskKey){
        TaskListModel.BeanTaskModel beanTaskModel = EcoFlowTaskManager.getInstance().findTodoTask(taskKey);
        if (beanTaskModel != null && beanTaskModel.type == 2 && beanTaskModel.operate_task_status == 1) {
            LogUtils.debug("YouBiTaskFloatView-operation", "==操作任务完成清理===cleanCompletedTask->");
            if (beanTaskModel.remain_count <= 0) {
                EcoFlowTaskManager.getInstance().removeTodoTaskByKey(taskKey);
            }
            EcoFlowTaskManager.getInstance().removePageTaskFloatKey(taskKey);
        }
    }

}
