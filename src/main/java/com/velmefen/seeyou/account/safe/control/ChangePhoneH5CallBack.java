/*
 * Handles the web page's report that the phone number changed. It parses the JSON string, stores
 * the new phone and nation code, saves the returned tokens, refreshes stored user info and posts a
 * LegacyEvent. A blank string does nothing.
 */
package com.velmefen.seeyou.account.safe.control;

import android.content.Context;
import android.support.annotation.Keep;

import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.user.controller.SessionController;
import com.velmefen.seeyou.ui.activity.user.controller.UserInfoController;
import com.velmefen.seeyou.ui.event.LegacyEvent;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号被调JS
 */
@Keep
public class ChangePhoneH5CallBack {
    public void changePhoneSuccess(String s) {
        UserConfigStore store = UserConfigStore.getInstance(AppContextHolder.getContext());
        if (!StringUtils.isBlank(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optString returns "" for a missing key, so absent fields are stored as empty
                // strings instead of failing.
                String phone = jsonObject.optString("phone");
                String nationCode = jsonObject.optString("nation_code");
                store.setPhoneBinding(phone);
                store.setPhoneNationCode(nationCode + "");
                Context context = AppContextHolder.getContext();
                String serverTouchId = jsonObject.optString("authentication_token");
                String secId = jsonObject.optString("refresh_token");
                // The returned authentication and refresh tokens replace the session tokens and
                // the stored user id token.
                SessionController.getInstance().saveToken(serverTouchId, secId, 1, 6);
                UserConfigStore.getInstance(context).setUserIdToken(serverTouchId);
                UserInfoController.getInstance().updateUserInfo(jsonObject, context);
                EventBus.getDefault().post(new LegacyEvent());

            } catch (JSONException e) {
                // A string that does not parse as a JSON object fails before anything is stored
                // and is only printed.
                e.printStackTrace();
            }
        }
    }
}
