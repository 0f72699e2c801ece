package com.quavolix.ecoflowtaskview.listener;

import com.quavolix.ecoflowtaskview.model.TaskListModel;

/**
 * 任务状态监听
 */
public interface TaskStateListener {
    /**
     * 开始任务
     */
    void  onTaskStart(String key, TaskListModel.BeanTaskModel task);

    /**
     * 领取任务
     */
    void onTaskReceive(String key,TaskListModel.BeanTaskModel task);

    /**
     * 更新任务卡片信息
     */
    void onTaskUpdate(String key,TaskListModel.BeanTaskModel task);

    /**
     * 任务进度更新
     */
    void onTaskProgress(String key,int index,TaskListModel.BeanTaskModel task);
    /**
     * 任务完成，可展示完成动画
     */
    void onTaskFinish(String key,TaskListModel.BeanTaskModel task);
}
