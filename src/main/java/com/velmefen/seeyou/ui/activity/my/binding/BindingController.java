/*
 * Holds the phone-binding logic behind one lazily created instance that keeps only the application
 * context. loadBindingInfo fetches the account's binding data on a background task. On finish it
 * parses the JSON into saved tokens and UserConfigStore values, derives the main-account and login
 * names, runs the caller's callback and posts a ModuleEvent with the raw response.
 * scheduleShowKeyboard queues a ToggleInputRunnable that reads appContext from this controller.
 * setUploadedContact records a per-user flag in preferences.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.os.Handler;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.my.binding.model.UserBo;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定控制器
 */
public class BindingController {

    private static final String TAG = "BindingController";

    private final String prefsFileName = "collect_phone_file_name";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    @Deprecated
    public static final int TYPE_THREE = 3;
    /**
     * Package-private so ToggleInputRunnable can read it; both constructor paths store
     * getApplicationContext(), so the singleton holds no activity.
     */
    Context appContext;
    private static BindingController instance;

    public BindingController(Context cotnext) {
        this.appContext = cotnext.getApplicationContext();
    }

    /**
     * Creates the instance on the first call only; later calls ignore the context they pass.
     */
    public static BindingController getInstance(Context cotnext) {
        if (null == instance) {
            instance = new BindingController(cotnext.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取用户的已绑定信息
     */
    public void loadBindingInfo(final Context context, final ActionCallback callback) {
        // The value onExcute returns on the worker side is handed to onFinish, which does all
        // parsing, storing and notifying.
        AsyncTaskHelper.execute(context, false, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                return AccountManager.getInstance().getUserBindingInfo(appContext);
            }

            @Override
            public void onFinish(Object data) {
                HttpResult result = (HttpResult) data;
                // A null result returns before the callback and the event, and so does a result
                // whose isSuccess is false.
                if (result == null) return;
                if (result.isSuccess()) {
                    String resultStr = result.getResult().toString();
                    LogUtils.i(TAG, resultStr);
                    try {
                        JSONObject object = new JSONObject(resultStr);

                        // Tokens start as fresh objects, so a platform absent from the response
                        // leaves a default Token whose name the main-account and login-name steps
                        // below still read.
                        Token qqToken = new Token();
                        Token sinaToken = new Token();
                        Token weChatToken = new Token();
                        String phoneNum = "";

                        // 判断用户最后一次登录的是哪种类型
                        AccountPrefs loginPrefsUtil = AccountPrefs.getInstance(appContext);
                        UserConfigStore configStore = UserConfigStore.getInstance(appContext);

                        {
                            // 用户的MyID
                            String myId = object.optString("myid");
                            // optString yields an empty string when "myid" is missing, so an empty
                            // id is stored in that case.
                            configStore.setMyId(myId);
                        }

                        // 判断qq是否已经绑定，如果已经绑定则获取并存储用户信息
                        if (object.has("qq")) {
                            // "qq" is read with optJSONObject plus a null check, so a non-object
                            // value is skipped. "sina" and "wechat" use getJSONObject, which
                            // throws JSONException into the catch and skips every later key.
                            JSONObject json = object.optJSONObject("qq");
                            if (null != json) {
                                qqToken = UserBo.transToken(json, 4);
                                qqToken.save(context);
                            }
                        }
                        // 判断新浪微博是否绑定，如果已经绑定则获取并存储用户信息
                        if (object.has("sina")) {
                            JSONObject json = object.getJSONObject("sina");
                            // A sina entry is saved only when it carries an "id" field.
                            if (json.has("id")) {
                                sinaToken = UserBo.transToken(json, 1);
                                sinaToken.save(context);
                            }
                        }
                        // 判断微信是否绑定，如果已经绑定则获取并存储用户信息
                        if (object.has("wechat")) {
                            JSONObject json = object.getJSONObject("wechat");
                            // A wechat entry is converted and saved whenever the key exists, with
                            // no field check.
                            weChatToken = UserBo.transToken(json, 2);
                            weChatToken.save(context);
                        }

                        // 判断手机是否绑定，如果已经绑定则存储手机号和国家码
                        if (object.has("phone")) {
                            phoneNum = object.optString("phone");
                            String nationCode = object.optString("nation_code");
                            // Phone and nation code are written only when "phone" is present;
                            // otherwise previously stored values stay as they were.
                            configStore.setPhoneBinding(phoneNum);
                            configStore.setPhoneNationCode(nationCode);
                        }
                        // 判断主账号类型
                        if (object.has("main")) {
                            String main = object.optString("main");
                            // For the four known names the display name comes from the token or
                            // phone number parsed above. For example, "main":"wechat" with no
                            // "wechat" key stores the default token's name.
                            if (main.equals("qq")) {
                                configStore.setMainAccount("qq");
                                configStore.setMainAccountName(qqToken.name);
                            } else if (main.equals("wechat")) {
                                configStore.setMainAccount("wechat");
                                configStore.setMainAccountName(weChatToken.name);
                            } else if (main.equals("sina")) {
                                configStore.setMainAccount("sina");
                                configStore.setMainAccountName(sinaToken.name);
                            } else if (main.equals("phone")) {
                                configStore.setMainAccount("phone");
                                configStore.setMainAccountName(phoneNum);
                            } else {
                                // Any other value is read again as an object. A plain string that
                                // is not one of the four names makes getJSONObject throw, landing
                                // in the catch below.
                                JSONObject mainObject = object.getJSONObject("main");
                                String username = mainObject
                                        .optString("username");
                                // A username without "@" leaves the main-account settings
                                // untouched.
                                if (username.contains("@")) {
                                    configStore.setNameEmail(username);
                                    configStore.setMainAccountName(username);
                                    configStore
                                            .setMainAccount("email");
                                }
                            }
                        }

                        // The login type comes from stored prefs. Its display name is refreshed
                        // from this response, except for email, which reads the email stored above
                        // or in an earlier run.
                        String loginType = loginPrefsUtil.getLoginType();
                        String loginName = "";
                        switch (loginType) {
                            case "phone":
                                loginName = phoneNum;
                                break;
                            case "email":
                                loginName = configStore.getNameEmail();
                                break;
                            case "qq":
                                loginName = qqToken.name;
                                break;
                            case "sina":
                                loginName = sinaToken.name;
                                break;
                            case "wechat":
                                loginName = weChatToken.name;
                                break;
                            default:
                                break;
                        }
                        // A login type outside the five cases stores an empty name.
                        loginPrefsUtil.setLoginName(loginName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (callback != null) {
                        callback.call();
                    }
                    // The raw response string is broadcast under "getUserBindingInfo" to EventBus
                    // subscribers.
                    EventBus.getDefault().post(
                            new ModuleEvent("getUserBindingInfo", resultStr));
                }
            }
        });
    }

    /**
     * The name the account-safety screen uses for loadBindingInfo.
     */
    public void requestBindInfo(Context context, ActionCallback callback) {
        loadBindingInfo(context, callback);
    }

    /**
     * 延迟 500 ms 切换软键盘
     */
    public void scheduleShowKeyboard() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the toggle runs 500 ms later.
        new Handler().postDelayed(new ToggleInputRunnable(this), 500);
    }

    public void setUploadedContact(boolean isUpload) {
        // The flag is stored per user id, so each account keeps its own value under its own key.
        String key = "isuploadcontact_" + UserController.getInstance().getUserId(appContext);
        LogUtils.s(TAG, "setUploadedContact:" + isUpload + "        " + "key:" + key);
        PreferenceUtils.putBoolean(appContext, key, isUpload);
    }


}
