package com.oblatia.framework;

import com.oblatia.framework.statistics.EventType;

/**
 * Rules per GA event kind.
 */
public class GaEventHelper {
    /**
     * Page and fragment events are numbered, so the server can put the page views in order.
     */
    public static boolean needsOrder(EventType type) {
        return type == EventType.TYPE_PAGE || type == EventType.TYPE_FRAGMENT;
    }

    /**
     * App start and page events say how the page was opened (from-type, from-params).
     */
    public static boolean needFromInfo(EventType type) {
        return type == EventType.TYPE_APP_CREATE || type == EventType.TYPE_PAGE;
    }
}
