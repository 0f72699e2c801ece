package com.velmefen.seeyou.ui.activity.user.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;

/**
 * The account's user: the logged-in (real) user once a login reply has been saved
 * (AccountPrefs.saveUser), else the virtual (device) user (AccountPrefs.saveVirtualUser). Each
 * keeps its session token in its own UserConfigStore file.
 */
public class UserController {
    private static volatile UserController instance;

    public static UserController getInstance() {
        if (instance == null) {
            synchronized (UserController.class) {
                if (instance == null) {
                    instance = new UserController();
                }
            }
        }
        return instance;
    }

    public int getRealUserId(Context context) {
        return AccountPrefs.getInstance(context).getUserId();
    }

    public int getVirtualUserId(Context context) {
        return AccountPrefs.getInstance(context).getVirtualUserId();
    }

    /**
     * The logged-in user's id, else the virtual user's.
     */
    public int getUserId(Context context) {
        int realUserId = getRealUserId(context);
        return realUserId > 0 ? realUserId : getVirtualUserId(context);
    }

    public String getRealToken(Context context) {
        int realUserId = getRealUserId(context);
        return realUserId > 0 ? UserConfigStore.getInstance(context).getUserIdToken(realUserId) : "";
    }

    public String getVirtualToken(Context context) {
        int virtualUserId = getVirtualUserId(context);
        return virtualUserId > 0 ? UserConfigStore.getInstance(context).getVirtualUserIdToken(virtualUserId) : "";
    }

    /**
     * The token requests are sent with: the logged-in user's, else the virtual user's.
     */
    public String getUserToken(Context context) {
        String token = getRealToken(context);
        return TextUtils.isEmpty(token) ? getVirtualToken(context) : token;
    }

    public boolean isLogin(Context context) {
        return getRealUserId(context) > 0;
    }

    public boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    /**
     * Drops the logged-in user: its token is cleared and the virtual user becomes current again.
     */
    public void logout(Context context) {
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        UserConfigStore store = UserConfigStore.getInstance(context);
        int realUserId = prefs.getUserId();
        if (realUserId > 0) {
            store.switchPrefs(realUserId);
            store.setUserIdToken("");
        }
        prefs.putInt("user_id", 0);
        store.switchPrefs(prefs.getVirtualUserId());
    }

    /**
     * Puts the account back to its logged-out start, the step the app takes before it asks for a
     * new virtual user id.
     */
    public void init(Context context) {
        logout(context);
    }

    /**
     * Refreshes the logged-in user's profile from the account server.
     */
    public void loadUserInfo(Context context) {
        if (isLogin(context)) {
            UserInfoController.getInstance().loadUserInfo(context);
        }
    }

    public String getNickName(Context context) {
        return AccountPrefs.getInstance(context).getName();
    }

    public void saveNickname(Context context, String nickname) {
        AccountPrefs.getInstance(context).setName(nickname);
    }

    /**
     * The user id the user's own settings (such as picked photos) are kept under.
     */
    public long getUserSetting(Context context) {
        return getUserId(context);
    }

    /**
     * The platform code (Token.TYPE_*) of the last login, 0 when it was no third-party login.
     */
    public int getUserType(Context context) {
        String loginType = AccountPrefs.getInstance(context).getLoginType();
        for (int type : new int[]{Token.TYPE_SINA, Token.TYPE_WECHAT, Token.TYPE_QQ}) {
            if (Token.getPlatform(type).equals(loginType)) {
                return type;
            }
        }
        return 0;
    }

    public int getLoginType(Context context) {
        return getUserType(context);
    }

    public int getLoginMode(Context context) {
        return getUserType(context);
    }

    public int getLoginStyle(Context context) {
        return getUserType(context);
    }

    /**
     * The birth year and the cycle length kept on this device, which a login with another app's
     * account keeps for the new account (LoginController.syncUserDates).
     */
    public int getUserBirthday(Context context) {
        return AccountPrefs.getInstance(context).getBirthYear();
    }

    public int getUserMcDate(Context context) {
        return AccountPrefs.getInstance(context).getPeriodCircle();
    }
}
