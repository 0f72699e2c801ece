/*
 * Starts user-data sync jobs by building a UserSyncTask with a listener and a type flag. Default
 * syncs pass no field names, and single syncs pass exactly one. Results reach the caller only
 * through SyncListener.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import com.velmefen.seeyou.ui.activity.user.controller.task.UserSyncTask;
import com.oblatia.sdk.common.http.HttpResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserSyncManager extends BaseManager {
    private static UserSyncManager instance;
    public String tag = "UserSyncManager";

    public static UserSyncManager getInstance() {
        if (instance == null) {
            instance = new UserSyncManager();
        }
        return instance;
    }

    public void syncSingle(UserSyncManager.SyncListener listener, String FIELD) {
        // Wraps the one field name in a single-element array and marks the task TYPE_SINGLE.
        new UserSyncTask(listener, TYPE_SINGLE).start(new String[]{FIELD});
    }


    public void syncDefault() {
        // A null listener means nobody hears how this sync ends.
        syncWithType(null, TYPE_DEFAULT);
    }

    public void syncWithType(UserSyncManager.SyncListener listener, @SYNC_TYPE int type) {
        new UserSyncTask(listener, type).start(new String[0]);
    }

    public void syncWithListener(UserSyncManager.SyncListener listener) {
        syncWithType(listener, TYPE_DEFAULT);
    }

    public interface SyncListener {
        void onSuccess(HttpResult httpResult);

        void onFailure(String message);
    }

    /**
     * Source-only marker for the type argument. It lists no allowed values itself, so TYPE_DEFAULT
     * (0) and TYPE_SINGLE (1) below are the values used here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SYNC_TYPE {
    }

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SINGLE = 1;
}
