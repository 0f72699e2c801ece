/*
 * Registers a CrashSaveHandler with CrashTool on the TaskManager "opt" queue, but only when
 * ApmConfig reports crash capture as enabled. The config check and registration happen in the
 * posted runnable, not on the calling thread.
 */
package com.oblatia.common.crash;

import android.content.Context;

import com.oblatia.common.config.ApmConfig;
import com.oblatia.common.util.ApmTag;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

import com.tool.crashtool.CrashTool;

public class CrashHandlerInstaller {
    /**
     * Created on the first enabled run and reused, so repeated installs pass the same handler
     * instance to CrashTool.
     */
    private CrashSaveHandler crashHandler;

    public void installCrashHandler(final Context context) {
        try {
            TaskManager.getInstance().postRunnable("opt", new Runnable() {
                @Override
                public void run() {
                    // When crash capture is disabled, no handler is created or registered.
                    if (!ApmConfig.getInstance().isCrashEnabled(context)) {
                        return;
                    }

                    if (crashHandler == null) {
                        crashHandler = new CrashSaveHandler(context);
                    }
                    CrashTool.getInstance().addHandler(crashHandler);

                    LogUtils.info(ApmTag.tag, "启用闪退检测");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
