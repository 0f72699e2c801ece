package com.oblatia.period.base.controller;

import com.oblatia.period.base.callback.UploadTask;
import com.oblatia.sdk.core.LogUtils;

/**
 * Stands for the period-record sync of the host app, which this app does not have (no sync
 * service or request path is in its sources): records handed to it are only logged.
 */
public class PeriodSyncManager {
    private static final String TAG = "PeriodSyncManager";
    private static final PeriodSyncManager INSTANCE = new PeriodSyncManager();

    public static PeriodSyncManager getInstance() {
        return INSTANCE;
    }

    public void addTask(String key, UploadTask task) {
        LogUtils.i(TAG, "no record sync in this app, kept locally: " + key);
    }

    public void notifyChanged(String key) {
        LogUtils.i(TAG, "changed: " + key);
    }
}
