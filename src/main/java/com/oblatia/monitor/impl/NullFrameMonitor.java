/*
 * No-op monitor used when the process is neither main nor monitor. init touches nothing, queries
 * answer false, and setters return itself without storing their argument. Its config ignores the
 * frame time and always rates it as zero, a value the main monitor does not treat as a drop.
 */
package com.oblatia.monitor.impl;

import android.app.Activity;
import android.app.Application;

import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.FrameConfig;
import com.oblatia.monitor.FrameMonitor;
import com.oblatia.monitor.common.StateConstants;

public class NullFrameMonitor implements FrameMonitor {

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
    public FrameConfig getConfig() {
        return config;
    }

    @Override
    public FrameMonitor attachActivity(Activity activity) {
        return this;
    }

    @Override
    public FrameMonitor setConfig(FrameConfig config) {
        return this;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Unlike the monitor-process variant, init does not pass the Application to FileManager.
     */
    @Override
    public FrameMonitor init(Application application, DefaultEventListener eventListener) {
        return this;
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
