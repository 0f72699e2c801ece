package com.oblatia.ecobase.manager;

import android.content.Context;

import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.listener.LoginCallback;

/**
 * Stand-in for the Taobao account sign-in (a sign-in service, not rebuilt): no one is signed in,
 * and a sign-in attempt fails as an unreachable service's would.
 */
public class TbUserManager {

    private static final TbUserManager INSTANCE = new TbUserManager();

    public static TbUserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public void login(Context context, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "Taobao sign-in is not available");
        }
    }

    public void logout(Context context, LoginCallback callback) {
    }

    public String getNickName() {
        return "";
    }

    /** The signed-in Taobao user, or null when no one is. */
    public TbSessionDo getUserInfo() {
        return null;
    }
}
