package com.oblatia.framework.ui.ball;

import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Follows whether the app is in the background, where the float ball is not shown. Its handlers
 * are listed in the UI subscriber index.
 */
public class FloatBallManager {

    private boolean appInBackground;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackgroundEvent(AppBackgroundEvent event) {
        appInBackground = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppForgroundEvent(AppForegroundEvent event) {
        appInBackground = false;
    }

    /** Module events carry no float ball action for this app. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleEvent(ModuleEvent event) {
    }
}
