package com.oblatia.app.common.provider;

import android.content.Context;

import com.oblatia.app.common.config.CommonConfigController;
import com.oblatia.framework.app.UserManager;

/**
 * The platform app id and the signed-in user under the name some callers ask them by.
 */
public class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getPlatFormAppId() {
        return CommonConfigController.getInstance().getPlatFormAppId();
    }

    public long getUserId(Context context) {
        return UserManager.getInstance().getUserId(context);
    }
}
