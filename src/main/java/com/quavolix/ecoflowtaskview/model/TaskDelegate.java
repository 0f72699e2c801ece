/*
 * Handles a task trigger of any type by asking the shared task manager to remove all task floats.
 */
package com.quavolix.ecoflowtaskview.model;

import com.quavolix.ecoflowtaskview.EcoFlowTaskManager;

/**
 * 触发任务委托
 */
public class TaskDelegate {

    public void triggerTask(String type) {
        EcoFlowTaskManager.getInstance().removeAllTaskFloats();
    }

}
