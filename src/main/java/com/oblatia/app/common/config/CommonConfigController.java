package com.oblatia.app.common.config;

import android.content.Context;

/**
 * App-wide settings the app sets at start for the shared modules: the application context and
 * the platform app id.
 */
public class CommonConfigController {
    private static final CommonConfigController INSTANCE = new CommonConfigController();
    private Context context;
    private String platFormAppId = "";

    public static CommonConfigController getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setPlatFormAppId(String platFormAppId) {
        this.platFormAppId = platFormAppId == null ? "" : platFormAppId;
    }

    public String getPlatFormAppId() {
        return platFormAppId;
    }
}
