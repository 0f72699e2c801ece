/*
 * Contract for frame monitoring: it is initialised with an application and a DefaultEventListener,
 * started, stopped and attached to activities. It is configured through FrameConfig and queried
 * through four boolean state checks.
 */
package com.oblatia.monitor;

import android.app.Activity;
import android.app.Application;

public interface FrameMonitor {
    FrameMonitor init(Application application, DefaultEventListener eventListener);

    FrameMonitor start();

    FrameMonitor stop();

    FrameMonitor attachActivity(Activity activity);

    boolean isReady();

    boolean isActive();

    boolean isStopped();

    boolean isMonitoring();

    FrameMonitor setConfig(FrameConfig config);

    FrameConfig getConfig();

    FrameMonitor setDebugMode(boolean enabled);

    FrameMonitor setAutoStart(boolean enabled);
}
