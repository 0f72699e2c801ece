package com.oblatia.monitor.util;

import com.oblatia.monitor.bean.DropFramesBean;

/**
 * A dropped frame as text: the page it happened on and how long the frame took, e.g.
 * "MainActivity 50.000ms"; fullName gives the page's class name with its package.
 */
public class FrameTimeFormatter {

    public static String format(DropFramesBean bean, boolean fullName) {
        String page = fullName ? bean.topActivityName : bean.topActivitySimpleName;
        return (page == null ? "" : page + " ") + TimeFormatter.formatMillis(bean.frameCostTime) + "ms";
    }
}
