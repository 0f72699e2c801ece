package com.oblatia.atom.handler;

import com.oblatia.atom.Task;
import com.oblatia.atom.TaskInfo;

public interface MergeTaskHandler {
    /**
     * info follows the same null rule. fallback is the caller's task, which MergeTaskProxy itself
     * never runs.
     */
    Object handle(TaskInfo info, Task fallback, Class caller);
}
