/*
 * Parses the merged info string and passes it, with the task and caller, to the registered merge
 * handler.
 */
package com.oblatia.atom.proxy;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.Task;
import com.oblatia.atom.TaskInfo;
import com.oblatia.atom.TaskParser;
import com.oblatia.atom.handler.MergeTaskHandler;

public class MergeTaskProxy {
    public static MergeTaskProxy getInstance() {
        return InstanceHolder.instance;
    }

    public Object run(String mergedInfo, Task task, Class caller) {
        MergeTaskHandler handler = AtomManager.getInstance().getMergeTaskHandler();
        if (handler != null) {
            // An empty or null string parses to null, and the handler receives that null.
            TaskInfo taskInfo = TaskParser.parse(mergedInfo);
            return handler.handle(taskInfo, task, caller);
        }
        // With no merge handler, nothing runs and the result is null; the task is never run here.
        return null;
    }

    static class InstanceHolder {
        static MergeTaskProxy instance = new MergeTaskProxy();
    }
}
