package com.oblatia.framework.ui.init;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.IMountainMaker;
import com.oblatia.sdk.common.task.TaskManager;

/**
 * The app's choices for Mountain: a tag (a host key or a base URL) goes to the host that
 * UiHostConfig gives for the current environment, and asynchronous calls run on the task manager.
 */
public class DefaultMountainMaker implements IMountainMaker {

    @Override
    public String mapBaseUrl(String tag) {
        return UiHostConfig.getHost(tag);
    }

    @Override
    public void submit(String tag, int callOption, Runnable runnable) {
        TaskManager.getInstance().postRunnable(tag, runnable);
    }
}
