/*
 * Base class with empty default callbacks, so subclasses override only the events they need;
 * durations are milliseconds from FragmentTraceDispatcher, 0 when untimed.
 */
package com.oblatia.framework.ui.fragmenttrace;

import android.support.v4.app.Fragment;

public abstract class FragmentTraceListener {
    public void onEnter(Fragment f, String desc, long duration, Object extra){}
    public void onLeave(Fragment f, String desc, long duration, Object extra){}
    public void onHide(Fragment f, String desc, long duration, Object extra){}
    public void onCreated(Fragment f, String desc, Object extra){}
}
