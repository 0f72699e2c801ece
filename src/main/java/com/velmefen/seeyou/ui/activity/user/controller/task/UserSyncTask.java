package com.velmefen.seeyou.ui.activity.user.controller.task;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.task.ThreadPoolTask;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's profile to the account server: TYPE_SINGLE only the nickname given as the
 * parameter, TYPE_DEFAULT the profile kept in AccountPrefs, under the names the login reply gives
 * them. As the profile screens read the listener, onFailure hands on the reply of a sync that went
 * through and onSuccess the result the server refused, with the
 * server's code and its reply as the error message.
 */
public class UserSyncTask extends ThreadPoolTask<String, Void, HttpResult> {
    private final UserSyncManager.SyncListener listener;
    private final int type;

    public UserSyncTask(UserSyncManager.SyncListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    public void start(String... params) {
        executeOnPool(params);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        Map<String, Object> profile = new HashMap<>();
        if (type == UserSyncManager.TYPE_SINGLE) {
            profile.put("screen_name", params.length > 0 ? params[0] : "");
        } else {
            AccountPrefs prefs = AccountPrefs.getInstance(AppContextHolder.getContext());
            profile.put("screen_name", prefs.getName());
            profile.put("birthday", prefs.getBirthday());
            profile.put("height", prefs.getHeight());
            profile.put("location", prefs.getCity());
            profile.put("hospital", prefs.getHospital());
            profile.put("hospital_city_id", prefs.getHospitalCityId());
            profile.put("is_married", prefs.isMarried());
            profile.put("menstrual_cycle", prefs.getPeriodCircle());
            profile.put("duration_of_menstruation", prefs.getPeriodDurationOrDefault());
        }
        return AccountManager.getInstance().syncUserInfo(profile);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (listener == null) {
            return;
        }
        if (AccountHttpManager.isSuccessResult(result)) {
            listener.onFailure(AccountHttpManager.getResultData(result));
            return;
        }
        if (result != null && result.getResult() != null) {
            try {
                JSONObject body = new JSONObject(result.getResult().toString());
                result.setCode(body.optInt("code", result.getCode()));
                result.setErrorMsg(AccountHttpManager.getResultData(result));
            } catch (Exception e) {
                result.setErrorMsg(result.getResult().toString());
            }
        }
        listener.onSuccess(result);
    }
}
