/*
 * Fires onMultiClick when the last N clicks, N given to the constructor, all fall within 500 ms of
 * uptime.
 */
package com.oblatia.monitor.util;

import android.os.SystemClock;
import android.view.View;

abstract public class MultiClickListener implements View.OnClickListener {
    private long[] clickTimes;

    public MultiClickListener(int clicks) {
        clickTimes = new long[clicks];
    }

    @Override
    public void onClick(View v) {
        // Example with 3: clicks at 100, 300 and 550 fire since 100 >= 550 - 500; a fourth at 600
        // fires again because the array is not reset. N must be at least 1, and 1 fires on every
        // click.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] >= (clickTimes[clickTimes.length - 1] - 500L)) {
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
