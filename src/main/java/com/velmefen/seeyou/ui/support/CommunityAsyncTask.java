/*
 * Base class for background tasks that fills in a default group name and priority.
 */
package com.velmefen.seeyou.ui.support;

import com.oblatia.sdk.common.taskold.SeeyouAsyncTask;

public abstract class CommunityAsyncTask<Params, Progress, Result> extends SeeyouAsyncTask<Params, Progress, Result> {
    public static final String DEFAULT_GROUP = "community_asynctask_group";

    public CommunityAsyncTask(String group, String name, int priority) {
        super(group, name, priority);
    }

    public CommunityAsyncTask(String name, int priority) {
        super(DEFAULT_GROUP, name, priority);
    }

    /**
     * Uses the default group and priority 0.
     */
    public CommunityAsyncTask(String name) {
        super(DEFAULT_GROUP, name, 0);
    }
}
