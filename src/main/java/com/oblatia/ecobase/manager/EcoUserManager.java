package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * The shop's view of the app user: the ids come from the app's UserManager, the profile from the
 * EcoUser protocol. Signing in is not rebuilt here: login declines, as an unreachable sign-in
 * service would.
 */
public class EcoUserManager {

    private static final EcoUserManager INSTANCE = new EcoUserManager();

    public static EcoUserManager getInstance() {
        return INSTANCE;
    }

    public long getUserId() {
        return UserManager.getInstance().getUserId();
    }

    /** The id the app uses while no one is signed in. */
    public long getDefaultUserId() {
        return UserManager.getInstance().getVirtualUserId();
    }

    public boolean isLogin() {
        return UserManager.getInstance().getRealUserId() > 0;
    }

    public String getNickName() {
        return userStub().getMeetNickName();
    }

    public String getAvatar() {
        return userStub().getMeetAvatar();
    }

    /** The Taobao account info: there is none, as Taobao sign-in is not rebuilt (TbUserManager). */
    public String getTbInfo() {
        return "";
    }

    public void login(Context context, boolean autoLogin, LoginListener listener) {
        if (listener != null) {
            listener.onLoginFailed(context instanceof Activity ? (Activity) context : null);
        }
    }

    private IEcoUserStub userStub() {
        return ProtocolInterpreter.getDefault().create(IEcoUserStub.class);
    }
}
