package com.velmefen.seeyou.ui.account.state.check;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;

/**
 * Tells whether the stored login can still be used: a logged-in user with a session token.
 */
public class LoginStateChecker {
    private static final LoginStateChecker INSTANCE = new LoginStateChecker();

    public static LoginStateChecker getInstance() {
        return INSTANCE;
    }

    public boolean isValid(Context context) {
        UserController controller = UserController.getInstance();
        return controller.isLogin(context) && !TextUtils.isEmpty(controller.getRealToken(context));
    }
}
