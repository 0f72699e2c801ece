package com.oblatia.common.monitor.report;

import android.content.Context;

import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.common.util.ApmTag;
import com.oblatia.sdk.core.LogUtils;

/**
 * Reports the APM records stored so far (their count) to the log.
 */
public class PageReporter {
    private final Context context;

    public PageReporter(Context context) {
        this.context = context;
    }

    public void flush() {
        try {
            int count = ApmDatabaseManager.getInstance(context).getDao().getCount();
            LogUtils.info(ApmTag.tag, "APM records stored: " + count);
        } catch (Exception e) {
            LogUtils.debug(ApmTag.tag, "APM records unreadable: " + e.getMessage());
        }
    }
}
