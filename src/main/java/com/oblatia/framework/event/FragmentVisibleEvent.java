package com.oblatia.framework.event;

/**
 * Posted when a fragment page becomes visible.
 */
public class FragmentVisibleEvent {
    public final String pageName;

    public FragmentVisibleEvent(String pageName) {
        this.pageName = pageName;
    }
}
