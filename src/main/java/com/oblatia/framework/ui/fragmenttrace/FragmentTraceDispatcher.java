/*
 * Singleton that fans fragment lifecycle trace events out to every registered
 * FragmentTraceListener. notifyCreate stores a start timestamp per fragment key when timing is on,
 * and notifyStart, notifyStop and notifyPause pass the milliseconds elapsed since that stamp, or 0
 * when timing is off or no stamp exists. Timing must be enabled before notifyCreate runs, or later
 * durations stay 0. Each listener call is wrapped in its own try/catch, so one failing listener
 * does not stop the rest.
 */
package com.oblatia.framework.ui.fragmenttrace;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment埋点分发器，维护listener列表，并在notify时逐一回调
 */
public class FragmentTraceDispatcher {

    private String defaultTag = "HomeStartup";
    /**
     * 存放所有listeners
     */
    private List<FragmentTraceListener> listeners = Collections
            .synchronizedList(new ArrayList<FragmentTraceListener>());

    /**
     * 启动时间
     */
    private Map<String, Long> startTimes = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * 是否支持计时, 默认关闭
     */
    private boolean timingEnabled = false;

    /**
     * Builds the startTimes key from the simple class name and hashCode, e.g.
     * "HomeFragment_12345", so two instances of one fragment class are timed separately.
     */
    private String fragmentKey(Fragment f) {
        return f.getClass().getSimpleName() + "_" + f.hashCode();
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static FragmentTraceDispatcher instance = new FragmentTraceDispatcher();
    }

    public static FragmentTraceDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null and already-registered listeners are ignored, so registering twice does not produce
     * double callbacks.
     */
    public void addListener(FragmentTraceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyStart(Fragment fragment, String desc, Object data) {
        for (FragmentTraceListener l : listeners) {
            try {
                if (timingEnabled) {
                    Long start = startTimes.get(fragmentKey(fragment));
                    // Example: created at 1000 ms and started at 1350 ms gives a duration of 350;
                    // with no stored stamp the duration is 0.
                    l.onEnter(fragment, desc, start == null ? 0 : System.currentTimeMillis() - start, data);
                } else {
                    l.onEnter(fragment, desc, 0, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyStop(Fragment fragment, String desc, Object data) {
        for (FragmentTraceListener l : listeners) {
            try {
                if (timingEnabled) {
                    Long start = startTimes.get(fragmentKey(fragment));
                    l.onLeave(fragment, desc, start == null ? 0 : System.currentTimeMillis() - start, data);
                } else {
                    l.onLeave(fragment, desc, 0, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyPause(Fragment fragment, String desc, Object data) {
        for (FragmentTraceListener l : listeners) {
            try {
                if (timingEnabled) {
                    Long start = startTimes.get(fragmentKey(fragment));
                    l.onHide(fragment, desc, start == null ? 0 : System.currentTimeMillis() - start, data);
                } else {
                    l.onHide(fragment, desc, 0, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stamp is written inside the listener loop after each onCreated, so with no listeners
     * registered nothing is stored and later durations are 0; with several listeners the stamp is
     * rewritten each pass.
     */
    public void notifyCreate(Fragment fragment, String desc, Object data) {
        for (FragmentTraceListener l : listeners) {
            try {
                l.onCreated(fragment, desc, data);
                if (timingEnabled) {
                    startTimes.put(fragmentKey(fragment), System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing a null or unregistered listener does nothing.
     */
    public void removeListener(FragmentTraceListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Affects only later calls; stamps already stored in startTimes are kept when timing is turned
     * off.
     */
    public void setTimingEnabled(boolean timingEnabled) {
        this.timingEnabled = timingEnabled;
    }
}
