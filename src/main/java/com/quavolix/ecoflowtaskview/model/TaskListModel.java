package com.quavolix.ecoflowtaskview.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's browse tasks, as the task protocol's fetchUserTask hands them to EcoFlowTaskManager.
 */
public class TaskListModel implements Serializable {

    public List<BeanTaskModel> browse_configs = new ArrayList<>();

    /**
     * One browse task. count_down and remain_count are changed by the manager's ticks; task_mode is
     * 1 for the task whose float view is shown; type 2 is an operation task whose
     * operate_task_status turns 1 once done.
     */
    public static class BeanTaskModel implements Serializable {
        public int task_id;
        public String task_key;
        public int count_down;
        public int remain_count;
        public int task_mode;
        public int type;
        public int operate_task_status;
        public long start_at;
    }
}
