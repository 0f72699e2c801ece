package com.velmefen.seeyou.account.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.preferences.BasePreferences;

/**
 * Per-user account data (session tokens, bound phone and third-party accounts, main account): one
 * preference file per user id, switched with switchPrefs when the user changes. It starts on the
 * current user, the logged-in one or else the virtual (device) one.
 */
public class UserConfigStore extends BasePreferences {
    private static final String PREFS_PREFIX = "user_config_";
    private static final String KEY_USER_TOKEN = "user_id_token";
    private static final String KEY_VIRTUAL_TOKEN = "virtual_user_id_token";
    private static UserConfigStore instance;

    private UserConfigStore(Context context) {
        super(context);
    }

    public static UserConfigStore getInstance(Context context) {
        synchronized (UserConfigStore.class) {
            if (instance == null) {
                Context appContext = context.getApplicationContext();
                instance = new UserConfigStore(appContext);
                AccountPrefs prefs = AccountPrefs.getInstance(appContext);
                int userId = prefs.getUserId();
                instance.switchPrefs(userId > 0 ? userId : prefs.getVirtualUserId());
            }
            return instance;
        }
    }

    public void switchPrefs(int userId) {
        setPrefsName(PREFS_PREFIX + userId);
    }

    public void setUserIdToken(String token) {
        putString(KEY_USER_TOKEN, token);
    }

    public void setVirtualUserIdToken(String token) {
        putString(KEY_VIRTUAL_TOKEN, token);
    }

    /**
     * The session token of the given (logged-in) user, read from that user's file.
     */
    public String getUserIdToken(int userId) {
        return read(userId, KEY_USER_TOKEN);
    }

    /**
     * The token of the given virtual (device) user, read from that user's file.
     */
    public String getVirtualUserIdToken(int userId) {
        return read(userId, KEY_VIRTUAL_TOKEN);
    }

    private String read(int userId, String key) {
        return context.getSharedPreferences(PREFS_PREFIX + userId, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The current user's account on a platform (Token.TYPE_*); an empty Token when none is bound.
     */
    public Token getToken(int type) {
        String json = getString(Token.key(type), "");
        Token token = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                token = JSON.parseObject(json, Token.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (token == null) {
            token = new Token();
            token.type = type;
        }
        return token;
    }

    public void setMyId(String myId) {
        putString("my_id", myId);
    }

    public String getPhoneBinding() {
        return getString("phone_binding", "");
    }

    public void setPhoneBinding(String phone) {
        putString("phone_binding", phone);
    }

    public void setPhoneNationCode(String nationCode) {
        putString("phone_nation_code", nationCode);
    }

    public String getMainAccount() {
        return getString("main_account", "");
    }

    public void setMainAccount(String mainAccount) {
        putString("main_account", mainAccount);
    }

    public void setMainAccountName(String name) {
        putString("main_account_name", name);
    }

    public String getNameEmail() {
        return getString("name_email", "");
    }

    public void setNameEmail(String email) {
        putString("name_email", email);
    }
}
