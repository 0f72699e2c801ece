package com.quavolix.wukong.track;

import com.quavolix.wukong.pagetrack.exposure.ExposureManager;

/**
 * What list pages ask of the tracking when they load their content anew.
 */
public class WuKongProxy {

    /**
     * Stops tracking the page until its rows are shown again: it is no longer a tracked page, so
     * rows bound after the refresh are exposed once the page is tracked again.
     */
    public static void onStopTrack(Object page) {
        if (page != null) {
            ExposureManager.getInstance().removeTrackedPage("" + page.hashCode());
        }
    }
}
