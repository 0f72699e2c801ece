package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.app.common.callback.CommonCallback;

/**
 * What the account screens ask of the calendar module (record backup). The summer stub of the same
 * simple name forwards each call to the calendar's method table.
 */
public interface AccountToCalendarStub {
    void doSyncRecordToServerTask(int uid, CommonCallback callback);

    String getCurrentRecordDbName();

    int getRecordCount();

    String getReducePlanDBName(Context context);

    String getSyncTimestamp();

    void resetSyncCount(Context context);
}
