/*
 * Writes profile fields from account server replies into AccountPrefs. Login, bind and
 * phone-change replies pass their nested "user" object to saveProfile. loadUserInfo fetches the
 * profile on a background task and passes the reply data to the same method. So every path ends in
 * saveProfile's field rules, and fields missing from a reply keep their stored values.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;

import org.json.JSONObject;

/**
 * Keeps the user's profile (name, picture, phone) in AccountPrefs from the account server's
 * answers: a login or bind reply carries it as "user", the profile request as its data.
 */
public class UserInfoController {
    /**
     * Volatile so that the double-checked getInstance never gives another thread a partly built
     * instance.
     */
    private static volatile UserInfoController instance;

    public static UserInfoController getInstance() {
        if (instance == null) {
            synchronized (UserInfoController.class) {
                if (instance == null) {
                    instance = new UserInfoController();
                }
            }
        }
        return instance;
    }

    public void saveUserInfo(JSONObject json, Context context) {
        saveProfile(json == null ? null : json.optJSONObject("user"), context);
    }

    /**
     * After the phone was changed: the reply's phone and nation code are the account's now.
     */
    public void updateUserInfo(JSONObject json, Context context) {
        if (json == null) {
            return;
        }
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        if (json.has("phone")) {
            prefs.setPhoneNumber(json.optString("phone"));
        }
        if (json.has("nation_code")) {
            prefs.setNationCode(json.optString("nation_code"));
        }
        // This runs after the top-level fields, so a phone_number inside the nested user object
        // overwrites the phone just set.
        saveUserInfo(json, context);
    }

    void loadUserInfo(Context context) {
        // Only the application context is kept, so the queued task holds on to no screen. A failed
        // request, or data that is not a JSON object, leaves the profile untouched.
        final Context appContext = context.getApplicationContext();
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                HttpResult result = AccountManager.getInstance().getUserInfo(appContext);
                if (AccountHttpManager.isSuccessResult(result)) {
                    try {
                        saveProfile(new JSONObject(AccountHttpManager.getResultData(result)), appContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void saveProfile(JSONObject user, Context context) {
        if (user == null) {
            return;
        }
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        String screenName = user.optString("screen_name");
        // screen_name wins, and nickname is used only when screen_name is empty. When both are
        // empty, the kept name stays.
        String name = TextUtils.isEmpty(screenName) ? user.optString("nickname") : screenName;
        if (!TextUtils.isEmpty(name)) {
            prefs.setName(name);
        }
        // A JSON null avatar is skipped, so it cannot overwrite the kept picture. A phone_number
        // or nation_code that is present is written even when it is empty.
        if (user.has("avatar") && !user.isNull("avatar")) {
            prefs.setHeadPic(user.optString("avatar"));
        }
        if (user.has("phone_number")) {
            prefs.setPhoneNumber(user.optString("phone_number"));
        }
        if (user.has("nation_code")) {
            prefs.setNationCode(user.optString("nation_code"));
        }
    }
}
