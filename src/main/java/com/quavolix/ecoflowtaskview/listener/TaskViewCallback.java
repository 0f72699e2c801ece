package com.quavolix.ecoflowtaskview.listener;

/**
 * 任务回调接口
 */
public interface TaskViewCallback {
    //视图隐藏回调
    void onViewHidden();
    //清除任务
    void onTaskCleaned(String key);
}
