package com.quavolix.ecoflowtaskview.listener;

import com.quavolix.ecoflowtaskview.model.TaskListModel;

/**
 * 任务状态监听
 */
public interface TaskStateListener {
    /**
     * A countdown run of the task finished (EcoFlowTaskManager calls it once per run, and once more
     * when the last run removes the task).
     */
    void  onTaskStart(String key, TaskListModel.BeanTaskModel task);

    /**
     * The task was started (its countdown runs).
     */
    void onTaskReceive(String key,TaskListModel.BeanTaskModel task);

    /**
     * The task was paused.
     */
    void onTaskUpdate(String key,TaskListModel.BeanTaskModel task);

    /**
     * One tick of the countdown: index is the seconds left before this tick.
     */
    void onTaskProgress(String key,int index,TaskListModel.BeanTaskModel task);
    /**
     * A float view was attached for the task ("taskHasComplete" when all floats were removed).
     */
    void onTaskFinish(String key,TaskListModel.BeanTaskModel task);
}
