package com.oblatia.app.common.config;

import android.content.Context;

import com.oblatia.framework.app.UserManager;

/**
 * The signed-in user's id, as an int, under the name some callers ask it by.
 */
public class LoginConfig {
    private static final LoginConfig INSTANCE = new LoginConfig();

    public static LoginConfig getInstance() {
        return INSTANCE;
    }

    public int getUserId(Context context) {
        return (int) UserManager.getInstance().getUserId(context);
    }
}
