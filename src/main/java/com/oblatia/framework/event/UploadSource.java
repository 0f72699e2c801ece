package com.oblatia.framework.event;

/**
 * Posted when a fragment page stops being visible (the counterpart of FragmentVisibleEvent).
 */
public class UploadSource {
    public final String pageName;

    public UploadSource(String pageName) {
        this.pageName = pageName;
    }
}
