package com.oblatia.common.monitor.frame;

import android.app.Application;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.config.ApmConfig;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.impl.MonitorFacade;

/**
 * APM's frame timing: starts the drop-frame monitor (unless the APM config turns frames off) and
 * stores each event it reports as an APM record whose path is the event name and whose
 * attributes are its detail.
 */
public class FrameMonitor {

    public void init(Application application, boolean debugMode, boolean autoStart) {
        if (!ApmConfig.getInstance().isFrameEnabled(application)) {
            return;
        }
        MonitorFacade.getInstance().init(application, new DefaultEventListener() {
            @Override
            public void onEvent(String eventName, String detail) {
                ApmBean bean = new ApmBean();
                bean.path = eventName;
                bean.attributes = detail;
                ApmManager.getInstance().onEvent(bean);
            }
        }).setDebugMode(debugMode).setAutoStart(autoStart);
    }
}
