/*
 * Monitor variant whose init only stores the Application in the shared FileManager; every other
 * operation returns itself or false and changes no state. Its config ignores the frame time and
 * always reports zero, which the main monitor does not count as a drop. MonitorFacade picks it for
 * the monitor process.
 */
package com.oblatia.monitor.impl;

import android.app.Activity;
import android.app.Application;

import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.FrameConfig;
import com.oblatia.monitor.FrameMonitor;
import com.oblatia.monitor.common.FileManager;
import com.oblatia.monitor.common.StateConstants;

/**
 * 监控
 */
class BaseFrameMonitor implements FrameMonitor {

    /**
     * 配置文件
     */
    private FrameConfig config = new FrameConfig() {

        @Override
        public int toFrameCount(long paramLong) {
            return StateConstants.STATE_0;
        }
    };

    @Override
    public FrameMonitor init(Application application, DefaultEventListener eventListener) {
        FileManager.getInstance().setApplication(application);
        return this;
    }

    @Override
    public FrameConfig getConfig() {
        return config;
    }

    @Override
    public FrameMonitor attachActivity(Activity activity) {
        return this;
    }

    /**
     * The given config is discarded, so getConfig keeps returning the built-in zero config.
     */
    @Override
    public FrameMonitor setConfig(FrameConfig config) {
        return this;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isMonitoring() {
        return false;
    }

    @Override
    public FrameMonitor setDebugMode(boolean debugMode) {
        return this;
    }

    @Override
    public FrameMonitor setAutoStart(boolean autoStart) {
        return this;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public FrameMonitor start() {
        return this;
    }

    @Override
    public FrameMonitor stop() {
        return this;
    }
}
