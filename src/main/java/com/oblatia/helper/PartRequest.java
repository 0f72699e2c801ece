package com.oblatia.helper;

import android.app.Activity;

import app.functional.Consumer;

/**
 * What the home-page parts ask of the host app's other modules (sign-in, messages, period state,
 * search). This app holds none of those modules, so the answers are those of a host without them:
 * no search keyword config, not signed, not in a period, no unread messages, and the sign page is
 * not opened.
 */
public class PartRequest {

    private static final PartRequest instance = new PartRequest();

    public static PartRequest getInstance() {
        return instance;
    }

    public static PartRequest getStub() {
        return instance;
    }

    public String getGobalSearchKeywordConfig() {
        return "";
    }

    public boolean isShowingCRNewActivity() {
        return false;
    }

    public void postHomeTitleBarStyleABClick() {
    }

    public void jumpToSign(Activity activity) {
    }

    public int getSeeyouTabClickPosition() {
        return 0;
    }

    /** Delivers {count, display} to callback. */
    public void getUnreadMsgCount(Consumer<Object> callback) {
        callback.accept(new Object[]{0, false});
    }

    public boolean isSigned() {
        return false;
    }

    public boolean isOnPeriodState() {
        return false;
    }
}
