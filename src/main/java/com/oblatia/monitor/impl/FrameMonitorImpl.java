/*
 * Main-process frame monitor that ties together activity lifecycle events, a shared per-vsync
 * ticker and a drop-frame detector. init registers for lifecycle and configuration callbacks,
 * records the screen size and sets up the shared state and frame range. It then applies the state
 * flags: auto start (always set by the state's init), debug mode and start. On each tick, update
 * passes the frame delta to the current strategy. When the config rates that delta as a drop, it
 * fills the shared DropFramesBean and asks the detector to capture. Lifecycle callbacks keep a
 * list of activity class names, a count of started activities and a weak reference to the last
 * started one, and strategies receive these through bind.
 */
package com.oblatia.monitor.impl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;

import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.FrameConfig;
import com.oblatia.monitor.FrameMonitor;
import com.oblatia.monitor.bean.DropFramesBean;
import com.oblatia.monitor.common.FileManager;
import com.oblatia.monitor.common.FlagConstants;
import com.oblatia.monitor.strategy.ActiveStrategy;
import com.oblatia.monitor.strategy.FrameStrategy;
import com.oblatia.monitor.strategy.IdleStrategy;
import com.oblatia.monitor.services.MessageHandler;
import com.oblatia.monitor.services.frame.FrameDetector;
import com.oblatia.monitor.util.ScreenMetrics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class FrameMonitorImpl implements FrameTicker.FrameListener, Application.ActivityLifecycleCallbacks, FrameMonitor, FrameDetector.Callback {

    /**
     * 堆栈
     */
    private List<String> activityNames = new ArrayList<String>();

    /**
     * activity数量
     */
    private long activityCount;

    /**
     * activity在导航栈的引用
     */
    private WeakReference<Activity> topActivity;

    /**
     * 是否可见
     */
    private boolean visible = false;

    /**
     * 监控状态
     */
    private boolean running;

    /**
     * Detect
     */
    private FrameDetector detector;

    /**
     * 执行懒检测
     */
    private boolean paused;

    /**
     * 上下文
     */
    private Application application;

    /**
     * 配置文件
     */
    private FrameConfig config;

    /**
     * 策略
     */
    private FrameStrategy strategy;

    /**
     * 处理器
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * 结果
     */
    private boolean lastDetectResult;

    /**
     * Strategy callbacks are forwarded only while running and once a strategy exists; init always
     * installs one through setAutoStart.
     */
    private boolean isReadyToMonitor() {
        return running && (strategy != null);
    }

    /**
     * 停止懒监测
     */
    private void stopFrameCallback() {
        // In debug mode (paused) the ticker is left running when the last activity stops.
        if (!paused) {
            // 判断是否启动轮训
            if (running && FrameTicker.getInstance().isRunning()) {
                FrameTicker.getInstance().stop();
            }
        }
    }

    /**
     * 开始懒监测
     */
    private void startFrameCallback() {
        // Restarts the ticker only if monitoring is on and the ticker is not already running.
        if (running && !FrameTicker.getInstance().isRunning()) {
            FrameTicker.getInstance().start();
        }
    }

    /**
     * Fills the shared DropFramesBean singleton in place. The activity names keep their previous
     * values if no top activity is alive, and isForeground reflects whether any activity is
     * started.
     */
    private void recordDropFrame(long frameCostTime) {
        DropFramesBean.getInstance().frameCostTime = frameCostTime;
        DropFramesBean.getInstance().happensTime = System.currentTimeMillis();
        if (topActivity != null && topActivity.get() != null) {
            DropFramesBean.getInstance().topActivityName = topActivity.get().getClass().getName();
            DropFramesBean.getInstance().topActivitySimpleName = topActivity.get().getClass().getSimpleName();
        }
        DropFramesBean.getInstance().isForeground = activityCount > 0;
    }

    @Override
    public FrameMonitor attachActivity(Activity activity) {
        // A null activity is ignored. Otherwise its class name is appended even if already
        // present; onActivityDestroyed later removes one matching entry.
        if (activity == null) {
            return this;
        }
        activityNames.add(activity.getClass().getName());
        if (isReadyToMonitor()) {
            strategy.onActivityAttached(activity);
        }
        return this;
    }

    @Override
    public void onEvent(String key, String value) {
        DefaultEventListener.getInstance().onEvent(key, value);
    }

    @Override
    public FrameMonitor setConfig(FrameConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    @Override
    public boolean isActive() {
        // Asks the message handler only when the listener is enabled. Otherwise it returns the
        // stored result, which isMonitoring also writes.
        if (DefaultEventListener.getInstance().isEnabled()) {
            Message message = Message.obtain();
            message.what = MessageHandler.MSG_IS_ACTIVE;
            lastDetectResult = messageHandler.send(message);
        }
        return lastDetectResult;
    }

    @Override
    public FrameMonitor init(Application application, DefaultEventListener eventListener) {

        this.application = application;

        this.application.registerActivityLifecycleCallbacks(this);

        // Keeps ScreenMetrics in step with the display after rotation or other configuration
        // changes.
        this.application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                android.util.DisplayMetrics dm = FrameMonitorImpl.this.application.getResources().getDisplayMetrics();
                ScreenMetrics.screenWidth = dm.widthPixels;
                ScreenMetrics.screenHeight = dm.heightPixels;
            }

            @Override
            public void onLowMemory() {
            }
        });

        FileManager.getInstance().setApplication(application);
        final android.util.DisplayMetrics dm = application.getResources().getDisplayMetrics();
        ScreenMetrics.screenWidth = dm.widthPixels;
        ScreenMetrics.screenHeight = dm.heightPixels;

        // Called for its side effect of creating the log directory, or its cache fallback, early.
        FileManager.getInstance().getLogDir();
        // The message handler is set up only when the listener is enabled, and every later send
        // checks the same condition.
        if (DefaultEventListener.getInstance().isEnabled()) {
            messageHandler.init(application);
        }
        // Must run before the config below is used, because toFrameCount reads the range that the
        // state sets here.
        FrameMonitorState.getInstance().init(application, eventListener);
        // 初始化规则
        config = new FrameConfig() {
            @Override
            public int toFrameCount(long frameNanos) {
                // Reads the range on every call, so later setRange changes take effect at once. A
                // delta of at least min returns 1 (a drop), one above max but below min returns 0,
                // and anything at or below max returns -1. For example, with min at three
                // intervals and max at one, four intervals give 1, two give 0 and one gives -1.
                final FrameMonitorState.FrameRange frameRange = FrameMonitorState.getInstance().getRange();
                if (frameNanos >= frameRange.minFrameNanos) {
                    return 1;
                } else if (frameNanos > frameRange.maxFrameNanos) {
                    return 0;
                }
                return -1;
            }
        };
        // The state's init has just added this flag, so auto start is always switched on here and
        // an ActiveStrategy is installed.
        if (FrameMonitorState.getInstance().contains(FlagConstants.FLAG_BIT2)) {
            setAutoStart(true);
        }
        if (FrameMonitorState.getInstance().contains(FlagConstants.FLAG_BIT8)) {
            setDebugMode(true);
        }
        // Monitoring starts at once only if the start flag is already set in the shared state.
        if (FrameMonitorState.getInstance().contains(FlagConstants.FLAG_BIT4)) {
            start();
        }
        return this;
    }

    @Override
    public boolean isReady() {
        return running;
    }

    @Override
    public boolean isMonitoring() {
        boolean result = false;
        if (DefaultEventListener.getInstance().isEnabled()) {
            Message message = Message.obtain();
            message.what = MessageHandler.MSG_IS_MONITORING;
            result = messageHandler.send(message);
            // Stores the inverse of the reply, which isStopped returns, and which isActive returns
            // while the listener is disabled.
            lastDetectResult = !result;
        }
        return result;
    }

    @Override
    public FrameConfig getConfig() {
        return config;
    }

    @Override
    public void onDropFrame(String traceInfo) {
        // The drop details are sent as the shared DropFramesBean, placed in a Bundle under the key
        // dropframesbean.
        if (DefaultEventListener.getInstance().isEnabled()) {
            final Message message = Message.obtain();
            message.what = MessageHandler.MSG_DROP_FRAME;
            Bundle bundle = new Bundle();
            bundle.putParcelable("dropframesbean", DropFramesBean.getInstance());
            message.obj = bundle;
            messageHandler.send(message);
        }
    }

    @Override
    public FrameMonitor setDebugMode(boolean debugMode) {
        // Debug mode also sets paused, which keeps the ticker alive in the background. The flag is
        // mirrored into the shared state, and init reapplies it from there.
        paused = debugMode;
        if (debugMode) {
            FrameMonitorState.getInstance().add(FlagConstants.FLAG_BIT8);
        } else {
            FrameMonitorState.getInstance().remove(FlagConstants.FLAG_BIT8);
        }
        return this;
    }

    @Override
    public FrameMonitor setAutoStart(boolean autoStart) {
        // 切换策略
        if (autoStart) {
            // Switches strategy only when the kind changes. The old strategy is cleared before the
            // new one is bound to the activity list and the current top reference, and the
            // auto-start flag is kept in step.
            if (strategy instanceof ActiveStrategy) {
            } else {
                if (strategy != null) {
                    strategy.onCleared();
                }
                strategy = new ActiveStrategy();
                strategy.bind(activityNames, topActivity);
                FrameMonitorState.getInstance().add(FlagConstants.FLAG_BIT2);
            }
        } else {
            if (strategy instanceof IdleStrategy) {
            } else {
                if (strategy != null) {
                    strategy.onCleared();
                }
                strategy = new IdleStrategy();
                strategy.bind(activityNames, topActivity);
                FrameMonitorState.getInstance().remove(FlagConstants.FLAG_BIT2);
            }
        }
        return this;
    }

    @Override
    public boolean isStopped() {
        return lastDetectResult;
    }

    /**
     * Call when the given {@link Activity}'s {@link Activity#onDestroy()} method has been called.
     *
     * @param activity the activity whose onDestroy() method was called
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes one matching class name; the strategy is notified only while monitoring is
        // ready.
        activityNames.remove(activity.getClass().getName());
        if (isReadyToMonitor()) {
            strategy.onActivityDestroyed(activity);
        }
    }

    /**
     * Call when the given {@link Activity}'s {@link Activity#onPause()} method has been called.
     *
     * @param activity the activity whose onPause() method was called
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (isReadyToMonitor()) {
            strategy.onActivityPaused(activity);
        }
    }

    /**
     * Call when the given {@link Activity}'s {@link Activity#onResume()} method has been called.
     *
     * @param activity the activity whose onResume() method was called
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (isReadyToMonitor()) {
            strategy.onActivityResumed(activity);
        }
    }

    /**
     * Call when the given {@link Activity}'s {@link Activity#onStart()} method has been called.
     *
     * @param activity the activity whose onStart() method was called
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started activities and tracks the most recently started one. The first start
        // after none were visible restarts the ticker.
        activityCount++;
        topActivity = new WeakReference<Activity>(activity);
        if (!visible) {
            if (activityCount > 0) {
                visible = true;
                startFrameCallback();
            }
        }
        if (isReadyToMonitor()) {
            strategy.onActivityStarted(activity);
        }
    }

    /**
     * Call when the given {@link Activity}'s {@link Activity#onStop()} method has been called.
     *
     * @param activity the activity whose onStop() method was called
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // When the count reaches zero the app is treated as hidden and the ticker stops, unless
        // debug mode is on.
        activityCount--;
        if (visible) {
            if (activityCount <= 0) {
                visible = false;
                stopFrameCallback();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * <p>
     * 开启监测
     */
    @Override
    public FrameMonitor start() {
        // Repeat calls are ignored while running.
        if (running) {
            return this;
        }
        running = true;
        // Any leftover detector is quit first, so at most one is alive. A quit failure is printed
        // and ignored.
        if (detector != null) {
            try {
                detector.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            detector = null;
        }
        final File file = FileManager.getInstance().getLogDir();
        // With no usable log directory, monitoring runs without a detector, and update never
        // captures.
        if (file != null) {
            detector = new FrameDetector(file, this, DefaultEventListener.getInstance().isLegacyDevice());
            detector.start();
        }
        // Starts the ticker and subscribes this instance; stop undoes both.
        FrameTicker.getInstance().start().addListener(this);
        // An ActiveStrategy is bound again so it sees the activity list and top activity as they
        // are at start time.
        if (strategy != null) {
            if (strategy instanceof ActiveStrategy) {
                strategy.bind(activityNames, topActivity);
            }
        }
        // Marks monitoring as on in the shared state, so a later init starts again.
        FrameMonitorState.getInstance().add(FlagConstants.FLAG_BIT4);
        return this;
    }

    /**
     * <p>
     * 停止监测
     */
    @Override
    public FrameMonitor stop() {
        if (!running) {
            return this;
        }
        if (detector != null) {
            try {
                detector.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            detector = null;
        }
        FrameTicker.getInstance().stop().removeListener(this);
        // Stopping also switches to IdleStrategy and clears the auto-start flag; running is
        // cleared only after that switch.
        setAutoStart(false);
        running = false;
        FrameMonitorState.getInstance().remove(FlagConstants.FLAG_BIT4);
        return this;
    }

    @Override
    public void update(long frameDelta) {
        // The strategy sees every delta. The drop check below needs a detector, which exists only
        // between start and stop.
        if (isReadyToMonitor()) {
            strategy.update(frameDelta);
        }
        // 1 表示掉帧
        final int flag = config.toFrameCount(frameDelta);
        // Only a rating of 1 is a drop. The bean is written only when the detector can capture, so
        // frames that are not captured do not overwrite it.
        if (flag == 1) {
            if (detector != null) {
                if (detector.canCapture()) {
                    recordDropFrame(frameDelta);
                    detector.capture();
                }
            }
        }
    }
}
