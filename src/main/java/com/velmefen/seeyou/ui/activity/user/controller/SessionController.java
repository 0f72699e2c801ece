package com.velmefen.seeyou.ui.activity.user.controller;

import android.text.TextUtils;

import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.oblatia.framework.context.AppContextHolder;

/**
 * The logged-in user's session: a reply that renews it (phone bound or changed) gives the new
 * session token, which the current user's store keeps.
 */
public class SessionController {
    private static volatile SessionController instance;

    public static SessionController getInstance() {
        if (instance == null) {
            synchronized (SessionController.class) {
                if (instance == null) {
                    instance = new SessionController();
                }
            }
        }
        return instance;
    }

    /**
     * An empty token keeps the session that is there.
     */
    public void saveToken(String token, String refreshToken, int type, int source) {
        if (!TextUtils.isEmpty(token)) {
            UserConfigStore.getInstance(AppContextHolder.getContext()).setUserIdToken(token);
        }
    }

    public void saveTokens(String token, String refreshToken, int type, int source) {
        saveToken(token, refreshToken, type, source);
    }
}
