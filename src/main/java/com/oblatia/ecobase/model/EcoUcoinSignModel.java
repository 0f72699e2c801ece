/*
 * Issues the coin and check-in requests for the current user. Most methods build an anonymous
 * LoadDataSource that names an endpoint, its parameters and whether it is a POST, then hand it
 * with the caller's callback to a new DataManager's ReloadData. checkUconNumber instead runs a
 * background task through TaskUtil. It parses the coin total from the raw JSON reply itself,
 * reports to the callback, and caches the total in ConfigStore under a key built from the user id.
 * Every context used here comes from AppContextHolder.
 */
package com.oblatia.ecobase.model;

import android.content.Context;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.data.UserAllInfoModel;
import com.oblatia.ecobase.data.WatchVideoCompleteModel;
import com.oblatia.ecobase.entitys.ToastDo;
import com.oblatia.ecobase.entitys.UserCheckInfoDo;
import com.oblatia.ecobase.http.EcoApiUrls;
import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.ecobase.http.EcoUcoinApi;
import com.oblatia.ecobase.http.EcoUrlConfig;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.utils.ReminderSettingUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.TaskUtil;
import com.oblatia.sdk.core.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class EcoUcoinSignModel {

    /**
     * Endpoint for the ad award, built by appending the path to the shared base URL.
     */
    public static final String METHOD_API_CHECKIN_ADAWARD = EcoUrlConfig.BASE_URL + "api/checkin/ad_award";

    public void postCheckinAdaward(ReLoadCallBack<ToastDo> callback){
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return METHOD_API_CHECKIN_ADAWARD;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // finish_time is the current time in epoch milliseconds, taken when the data
                // source is asked for its parameters.
                Map<String, Object> paramsMap = new TreeMap<>();
                paramsMap.put("finish_time", System.currentTimeMillis());
                return paramsMap;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, callback);
    }

    /**
     * Returns the application-wide context on each call, so the model keeps no context of its own.
     */
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    public void ucoinCheckIn_V2(ReLoadCallBack<SignSuccessModelV2> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoUcoinApi.CHECK_IN_V2;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> paramsMap = new TreeMap<>();
                // Sends the user's calendar and system-message reminder settings with the
                // check-in, read from ReminderSettingUtils when the parameters are built.
                paramsMap.put("calendar_tip_open", ReminderSettingUtils.isCalendarTipOpen(getContext()));
                paramsMap.put("system_msg_open", ReminderSettingUtils.isSystemMsgOpen(getContext()));
                return paramsMap;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, callback);
    }

    /**
     * params must not be null, because new HashMap<>(params) throws on null.
     */
    public void earnCoin(Map<String, Object> params, ReLoadCallBack<WatchVideoCompleteModel> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoUcoinApi.EARN_COIN;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // Copies the caller's map into a new HashMap each time it is asked, so the request
                // gets its own map rather than the caller's.
                return new HashMap<>(params);
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, callback);
    }

    public void getUserUcoinInfo(ReLoadCallBack<UserAllInfoModel> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoUcoinApi.USER_UCOIN_INFO;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // An empty TreeMap means this GET carries no parameters.
                return new TreeMap<>();
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callback);
    }

    public void queryTodayCheck(ReLoadCallBack<UserCheckInfoDo> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoUcoinApi.QUERY_TODAY_CHECK;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new TreeMap<>();
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callback);
    }

    public void checkUconNumber(final ReLoadCallBack<UserCheckInfoDo> reLoadCallBack) {
        // onFinish casts its argument back to the HttpResult that onExcute returns from
        // EcoHttpClient.doRequest.
        TaskUtil.addTask(getContext(), true, "", new TaskUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcoHttpClient.getInstance().doRequest(getContext(), EcoApiUrls.USER_UCOIN.getUrl());
            }

            @Override
            public void onFinish(Object result) {
                HttpResult httpResult = (HttpResult) result;
                UserCheckInfoDo mUcoinlist = null;
                int total = 0;
                // Only a successful reply with a body is parsed. The body is treated as a JSON
                // string, and optInt yields 0 when total_currency is absent; for example,
                // "{\"total_currency\":12}" gives total 12. A parse failure is logged and leaves
                // mUcoinlist null.
                if (httpResult.isSuccess() && httpResult.getResult() != null) {
                    try {
                        total = new JSONObject((String) httpResult.getResult()).optInt("total_currency");
                        mUcoinlist = new UserCheckInfoDo(total);
                    } catch (Exception e) {
                        Logger.error("Exception", e);
                    }
                }

                // Success is decided by whether a UserCheckInfoDo was built, so a failed parse
                // reports loadFail with the HTTP result's code and message even when the request
                // itself succeeded. The cache write after this runs in every case and stores 0 on
                // failure, keyed by the user id followed by "coin".
                if (mUcoinlist != null) {
                    reLoadCallBack.loadSuccess("", mUcoinlist);
                } else {
                    reLoadCallBack.loadFail(httpResult.getCode(), httpResult.getErrorMsg());
                }
                // 缓存当前用户的乳牛币数量
                ConfigStore.getInstance().putInt(EcoUserManager.getInstance().getUserId() + "coin", total);
            }
        });
    }

}
