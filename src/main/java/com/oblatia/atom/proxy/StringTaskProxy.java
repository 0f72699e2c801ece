/*
 * Passes one segment of the info string to the registered string handler, or runs the task itself
 * when no handler is set.
 */
package com.oblatia.atom.proxy;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.Task;
import com.oblatia.atom.handler.StringTaskHandler;

public class StringTaskProxy {
    public static StringTaskProxy getInstance() {
        return InstanceHolder.instance;
    }

    public Object run(String dottingInfo, Task task, Class caller) {
        StringTaskHandler handler = AtomManager.getInstance().getStringTaskHandler();
        if (handler != null) {
            // Example: delay;500 gives 500. With no second segment, or with a null string, the
            // exception is caught and the string is passed on unchanged.
            try {
                // keep only the second ';'-separated segment
                dottingInfo = dottingInfo.split(";")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handler.handle(dottingInfo, task, caller);
        }
        return task.run();
    }

    static class InstanceHolder {
        static StringTaskProxy instance = new StringTaskProxy();
    }
}
