/*
 * Runs a task through the registered handler with the parsed info, or runs it directly when no
 * handler is set.
 */
package com.oblatia.atom.proxy;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.Task;
import com.oblatia.atom.TaskInfo;
import com.oblatia.atom.TaskParser;
import com.oblatia.atom.handler.TaskHandler;

public class TaskProxy {
    public static TaskProxy getInstance() {
        return InstanceHolder.instance;
    }

    public Object run(String dottingInfo, Task task, Class caller) {
        TaskHandler handler = AtomManager.getInstance().getTaskHandler();
        if (handler != null) {
            // Parse errors, such as a non-numeric delay, are not caught here and reach the caller;
            // empty info becomes null.
            TaskInfo taskInfo = TaskParser.parse(dottingInfo);
            return handler.handle(taskInfo, task, caller);
        }
        return task.run();
    }

    static class InstanceHolder {
        static TaskProxy instance = new TaskProxy();
    }
}
