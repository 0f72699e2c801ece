package com.oblatia.framework.statistics;

import android.content.Context;

/**
 * The statistics under the name the dynamic library loader uses: StatisticsManager's.
 */
public class StatisticsController {
    public static StatisticsManager getInstance(Context context) {
        return StatisticsManager.getInstance(context);
    }
}
