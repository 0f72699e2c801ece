/*
 * Runs one-time migrations of account data. migrateOldTokens copies tokens kept in the old "saver"
 * preferences into the current Token store, guarded by AccountPrefs' migrated flag.
 * scheduleBindingMigration reloads binding info once, five seconds later, for a logged-in user,
 * guarded by the "hasMigrate" preference. Both rely on the application context captured by
 * getInstance.
 */
package com.velmefen.seeyou.account.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.preferences.PreferenceUtils;

public class AccountMigrator {
    private static AccountMigrator instance;
    private static Context appContext;

    /**
     * Lazy singleton without locking; the application context is captured on the first call and
     * reused by every method, including the delayed runnable.
     */
    public static AccountMigrator getInstance() {
        if (instance == null) {
            appContext = FrameworkApplication.getContext();
            instance = new AccountMigrator();
        }

        return instance;
    }

    private void migrateOldToken(int type) {
        try {
            Token token = new Token();
            // Old tokens live under "s" plus the type, so type 2 reads key "s2"; an empty or
            // missing value means there is nothing to migrate for that type.
            SharedPreferences prefs = appContext.getSharedPreferences("saver", Context.MODE_PRIVATE);
            String tokenString = prefs.getString("s" + type, "");
            if (!TextUtils.isEmpty(tokenString)) {
                Token.TokenOld tokenOld = JSON.parseObject(tokenString, Token.TokenOld.class);
                token = copyTokenFields(token, tokenOld);
                token.save(appContext);
                // The old key is removed only after save returns. If parsing or saving throws, the
                // catch leaves the key in place, but migrateOldTokens still sets the migrated
                // flag, so that type is not tried again.
                prefs.edit().remove("s" + type).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps old field names onto the current token (expires_in to expires, access_token to token)
     * and returns the same object it was given.
     */
    private static Token copyTokenFields(Token token, Token.TokenOld tokenOld) {
        token.uid = tokenOld.uid;
        token.expires = tokenOld.expires_in;
        token.gender = tokenOld.gender;
        token.name = tokenOld.name;
        token.token = tokenOld.access_token;
        token.unionid = tokenOld.unionid;
        return token;
    }

    public void migrateOldTokens() {
        AccountPrefs prefs = AccountPrefs.getInstance(appContext);
        if (!prefs.isMigrated()) {
            int[] platformTypes = new int[]{2, 4, 1};
            for (int type : platformTypes) {
                this.migrateOldToken(type);
            }
            // The flag is set after all three types have been tried, whether or not each one
            // succeeded.
            prefs.setMigrated(true);
        }
    }

    public void scheduleBindingMigration() {
        UserController userController = UserController.getInstance();
        boolean isLoggedIn = userController.isLogin(appContext);
        boolean alreadyMigrated = PreferenceUtils.getBoolean(appContext, "hasMigrate", false);
        if (isLoggedIn && !alreadyMigrated) {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BindingController.getInstance(AccountMigrator.appContext).loadBindingInfo(AccountMigrator.appContext, null);
                    // The flag is written right after loadBindingInfo is called. Calling
                    // scheduleBindingMigration again within the 5000 ms delay schedules a second
                    // run, because the flag is still unset.
                    PreferenceUtils.putBoolean(AccountMigrator.appContext, "hasMigrate", true);
                }
            }, 5000L);
        }
    }
}
