package com.velmefen.seeyou.account.common;

import com.oblatia.framework.ui.trace.LoginTraceManager;

/**
 * Traces the steps of a login (the way chosen, an action, the success) through the app's login
 * trace while a login screen has it enabled.
 */
public class LoginTracker {
    public static boolean enabled;

    public static void trackCheckLogin(int way) {
        trace("check_login:" + way);
    }

    public static void trackAction(int action) {
        trace("action:" + action);
    }

    public static void trackLoginSuccess() {
        trace("login_success");
    }

    private static void trace(String step) {
        if (enabled) {
            LoginTraceManager.getInstance().trace(step);
        }
    }
}
