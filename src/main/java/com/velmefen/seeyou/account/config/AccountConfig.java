package com.velmefen.seeyou.account.config;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;

/**
 * How the account screens look and speak in this app. The flavour flags (account mode, several
 * languages, the new login style, the newer network tip) are options of other apps built from the
 * account module; this app sets none of them.
 */
public class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();

    public static AccountConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAccountMode() {
        return false;
    }

    public boolean isMultiLanguage() {
        return false;
    }

    public boolean isNewLoginStyle() {
        return false;
    }

    public boolean useNewNetworkTip() {
        return false;
    }

    public boolean isLogin() {
        return UserController.getInstance().isLogin(AppContextHolder.getContext());
    }
}
