/*
 * Process-wide entry point that picks a monitor implementation for the current process in init and
 * forwards every other call to it unchanged. init must run first: before it the delegate is null,
 * and any forwarded call throws a NullPointerException. A later init replaces the delegate with a
 * fresh one.
 */
package com.oblatia.monitor.impl;

import android.app.Activity;
import android.app.Application;

import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.FrameConfig;
import com.oblatia.monitor.FrameMonitor;
import com.oblatia.monitor.util.ProcessUtils;

/**
 * 门面模式
 * <p>
 * <p>
 * 用于包装其他实现
 */
public class MonitorFacade implements FrameMonitor {

    /**
     * 执行类
     */
    private FrameMonitor delegate;

    /**
     * instance
     */
    private final static MonitorFacade instance = new MonitorFacade();

    private MonitorFacade() {
    }

    public static MonitorFacade getInstance() {
        return instance;
    }

    @Override
    public FrameMonitor attachActivity(final Activity activity) {
        return this.delegate.attachActivity(activity);
    }

    @Override
    public FrameMonitor setConfig(final FrameConfig config) {
        return this.delegate.setConfig(config);
    }

    @Override
    public boolean isActive() {
        return this.delegate.isActive();
    }

    @Override
    public FrameMonitor init(Application application, DefaultEventListener eventListener) {

        // A null listener is rejected before anything is stored, because the chosen monitor reads
        // the listener through DefaultEventListener.
        if (eventListener == null) {
            throw new RuntimeException("FrameMonitorContext null");
        }

        DefaultEventListener.setInstance(eventListener);

        // 选择进程
        final int mode = ProcessUtils.getProcessType(application);
        delegate = null;
        switch (mode) {
            case ProcessUtils.ProcessState.PROCESS_MAIN:
                delegate = new FrameMonitorImpl();
                break;
            case ProcessUtils.ProcessState.PROCESS_MONITOR:
                delegate = new BaseFrameMonitor();
                break;
            case ProcessUtils.ProcessState.PROCESS_OTHER:
                delegate = new NullFrameMonitor();
                break;
            default:
                delegate = new NullFrameMonitor();
                break;
        }
        // Returns the facade. The forwarding methods below return whatever the delegate returns,
        // and every shown delegate returns itself, so chained calls after those go to the delegate
        // directly.
        this.delegate.init(application, eventListener);
        return this;
    }

    @Override
    public boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public boolean isMonitoring() {
        return this.delegate.isMonitoring();
    }

    @Override
    public FrameConfig getConfig() {
        return this.delegate.getConfig();
    }

    @Override
    public FrameMonitor setDebugMode(final boolean paused) {
        return this.delegate.setDebugMode(paused);
    }

    @Override
    public FrameMonitor setAutoStart(boolean autoStart) {
        return this.delegate.setAutoStart(autoStart);
    }

    @Override
    public boolean isStopped() {
        return this.delegate.isStopped();
    }

    @Override
    public FrameMonitor start() {
        return this.delegate.start();
    }

    @Override
    public FrameMonitor stop() {
        return this.delegate.stop();
    }
}
