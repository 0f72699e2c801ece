package com.oblatia.monitor.strategy;

import android.app.Activity;

/**
 * Monitoring only while a page is in front: frames of a paused page are not counted.
 */
public class IdleStrategy extends FrameStrategy {
    private boolean paused;

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        paused = false;
    }

    @Override
    public void update(long frameDelta) {
        if (!paused) {
            super.update(frameDelta);
        }
    }
}
