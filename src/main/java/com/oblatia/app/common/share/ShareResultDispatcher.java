package com.oblatia.app.common.share;

import android.util.Log;

/**
 * Announces the result of a share (its JSON: type and success) to the app's modules. No module of
 * the app listens, so the result is written to the log.
 */
public class ShareResultDispatcher {
    private static final ShareResultDispatcher INSTANCE = new ShareResultDispatcher();

    public static ShareResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String result) {
        Log.i("ShareResultDispatcher", "share result " + result);
    }
}
