/*
 * Handles a task given its parsed TaskInfo, which is null when the info string was empty.
 */
package com.oblatia.atom.handler;

import com.oblatia.atom.Task;
import com.oblatia.atom.TaskInfo;

public interface TaskHandler {
    Object handle(TaskInfo info, Task task, Class caller);
}
