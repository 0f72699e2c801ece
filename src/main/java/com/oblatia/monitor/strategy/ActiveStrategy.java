package com.oblatia.monitor.strategy;

import android.app.Activity;

/**
 * Monitoring all the time: the frame counts start over on each page shown.
 */
public class ActiveStrategy extends FrameStrategy {
    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        frames = 0;
        longestFrame = 0;
    }
}
