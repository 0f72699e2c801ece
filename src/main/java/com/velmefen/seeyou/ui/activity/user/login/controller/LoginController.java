/*
 * Drives third-party sign-in and stores the server's login reply. doThirdPartyAuth prepares the
 * social SDK through an AspectJ around-closure and runs its auth flow. On success,
 * dispatchThirdPartyLogin picks a path by platform: the QQ profile is fetched over HTTP here, and
 * other platforms are asked through SocialService with a ThirdPartyLoginCallback. Each path ends
 * by posting an AccountEvent on the EventBus, with code 8 and a Token on success or code 1 on
 * failure. parseLoginResult copies the account JSON into AccountPrefs and related stores, and
 * handleLoginSuccess then broadcasts the login and loads binding info.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.account.common.PasswordValidator;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.account.protocol.ILoginCallback;
import com.velmefen.seeyou.account.protocol.ILoginMessageFunction;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.UserInfoController;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginOptions;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.config.ShareConfig;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.model.LoginData;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PrefsStore;
import com.oblatia.framework.storage.ObjectCache;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends VelmefenController {

    public static final String TAG = "LoginController";
    /**
     * Single shared controller, built on the first getInstance call and reused after, so the
     * listener stored on it is shared by every caller.
     */
    private static LoginController instance;
    /**
     * Built once in the static block and combined with the live target and argument on each
     * doThirdPartyAuth call to make that call's join point.
     */
    private static JoinPoint.StaticPart prepareStaticPart;
    /**
     * Optional listener set through setLoginListener; every use checks it for null first.
     */
    private LoginListener loginListener;
    public String accountName;
    /**
     * Base endpoint for the QQ profile request; requestQqUserInfo appends the query string to it.
     */
    private final String qqUserInfoUrl = "https://graph.qq.com/user/get_user_info";

    static {
        // Runs at class load, so prepareStaticPart exists before any doThirdPartyAuth call needs
        // it.
        initStaticParts();
    }

    // join point of the SocialService.prepare call that is routed through AspectjUtil
    private static void initStaticParts() {
        // The signature describes a public call of prepare(Activity) on SocialService that returns
        // a SocialService.
        Factory factory = new Factory("LoginController.java", LoginController.class);
        prepareStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService",
                        "android.app.Activity", "activity", "", "com.oblatia.framework.share.SocialService"), 109);
    }

    /**
     * Lazily creates the one instance on the first call; later calls return that same object.
     */
    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * 获取qq用户信息
     *
     * @param context
     * @param accessToken
     * @param openId
     */
    private void requestQqUserInfo(final Context context, final String consumerKey, final String accessToken, final String openId, final int loginWay) {
        // The GET runs as a task whose onExcute return value is handed to onFinish, where the
        // reply is read.
        AsyncTaskHelper.executeTask(context, false, "", new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object onExcute() {
                // The query is access_token, oauth_consumer_key and openid, in that order, with
                // the values appended as given.
                StringBuffer sb = new StringBuffer();
                sb.append(qqUserInfoUrl);
                sb.append("?access_token=");
                sb.append(accessToken);
                sb.append("&oauth_consumer_key=");
                sb.append(consumerKey);
                sb.append("&openid=");
                sb.append(openId);
                return AccountManager.getInstance().requestGet(context, sb.toString());
            }

            @Override
            public void onFinish(Object obj) {
                // Stays false on a null result, a non-zero ret or any exception, and each of those
                // ends in the error toast and an AccountEvent with code 1.
                boolean isSuccess = false;
                HttpResult result = (HttpResult) obj;
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.getResult().toString());
                        // optInt gives 0 when ret is missing, so a reply without it counts as
                        // success.
                        int resultCode = jsonObject.optInt("ret");
                        LogUtils.debug(TAG, "resultCode: " + resultCode);
                        if (resultCode == 0) {
                            String nickName = jsonObject.optString("nickname");
                            String gender = jsonObject.optString("gender");
                            // Maps the Chinese male and female labels to "1" and "0"; any other
                            // value, an empty string for example, passes on unchanged.
                            if (gender.equals("男")) {
                                gender = "1";
                            } else if (gender.equals("女")) {
                                gender = "0";
                            }
                            // The Token always gets login way 4 and an empty unionid here; the
                            // caller's loginWay is set only on the event.
                            Token token = buildToken(context, 4, openId, accessToken, nickName,
                                    gender, "");
                            AccountEvent event = new AccountEvent(8, token);
                            event.loginWay = loginWay;
                            EventBus.getDefault().post(event);
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    ToastUtil.showToast(context, "解析qq信息错误");
                    EventBus.getDefault().post(new AccountEvent(1));
                }
            }
        });
    }

    /**
     * Looks the profile up through SocialService; the application context, not the activity, goes
     * into the callback, and all follow-up happens in ThirdPartyLoginCallback.
     */
    private void requestThirdPartyInfo(Activity activity, ShareType type, String accessToken, String uid, String openId, String unionId, int loginWay) {
        Context context = activity.getApplicationContext();
        getSocialService()
                .getPlatformInfo(activity, type, new ThirdPartyLoginCallback(this, accessToken, type, openId, uid, context, unionId, loginWay));
    }

    /**
     * Routes by platform. QQ_ZONE uses the configured client id as the consumer key and the HTTP
     * lookup here, while SINA and WX_FRIENDS go through requestThirdPartyInfo. Any other type does
     * nothing, so no AccountEvent is posted for it.
     */
    private void dispatchThirdPartyLogin(Activity activity, int loginWay, ShareType type, String accessToken, String uid, String openId, String unionId) {
        String consumerKey = "";
        if (type == ShareType.QQ_ZONE) {
            consumerKey = ShareConfig.getInstance().getQZONE_CLIENT_ID();
            requestQqUserInfo(activity, consumerKey, accessToken, openId, loginWay);
        } else if (type == ShareType.SINA) {
            requestThirdPartyInfo(activity, type, accessToken, uid, openId, unionId, loginWay);
        } else if (type == ShareType.WX_FRIENDS) {
            requestThirdPartyInfo(activity, type, accessToken, uid, openId, unionId, loginWay);
        }
    }

    /**
     * Passes an empty fifth argument to the Token constructor, then sets unionid and gender;
     * context is not read here.
     */
    final Token buildToken(Context context, int loginWay, String openId, String accessToken, String screen_name, String gender, String unionid) throws JSONException {
        Token token = new Token(loginWay, openId, accessToken, screen_name, "");
        token.unionid = unionid;
        token.gender = gender;
        return token;
    }

    /**
     * Body of the intercepted prepare call. PrepareSocialClosure calls it with the state it holds,
     * so prepare runs only when the aspect's advice proceeds through the closure.
     */
    static final SocialService prepareSocialService(LoginController controller, SocialService service, Activity activity, JoinPoint joinPoint) {
        return service.prepare(activity);
    }

    /**
     * Prepares the SDK, then starts the platform auth flow, whose results arrive in the
     * AuthListener below. Here loginWay 4 only changes the loading text and is passed on to
     * dispatch; isLogin picks the cancel toast and whether the listener hears the cancel.
     */
    public void doThirdPartyAuth(final Activity activity, final ShareType type, final int loginWay, final boolean isLogin) {
        // The inner catch prints and swallows any Exception, so only other Throwables, such as
        // Errors, reach the outer catch, which rethrows them unchanged through sneakyThrow.
        try {
            try {
                final Context context = activity.getApplicationContext();

                SocialService socialService = getSocialService();
                // The join point ties the static call description to this controller as caller,
                // the service as target and the activity as argument.
                JoinPoint joinPoint = Factory.makeJP(prepareStaticPart, this, socialService, activity);
                AspectjUtil aspect = AspectjUtil.aspectOf();
                // The order must stay controller, service, activity, join point, because
                // PrepareSocialClosure reads the array by index.
                Object[] closureState = {this, socialService, activity, joinPoint};
                aspect.handleSDKInit(new PrepareSocialClosure(closureState).linkClosureAndJoinPoint(4112));
                // getSocialService is called again rather than reusing socialService; both calls
                // return SocialService.getInstance().
                getSocialService().doAuthVerify(activity, type, new AuthListener() {
                    @Override
                    public void onError(AuthException exc, ShareType type) {
                        // On auth failure: toast, report it to the listener as a cancel, and close
                        // the loading dialog opened in onStart.
                        ToastUtil.showToast(context, R.string.wrong_auth);
                        if (loginListener != null) {
                            loginListener.onCancel();
                        }
                        ErrorDialogUtil.dismissDialog(activity);
                    }

                    @Override
                    public void onComplete(Bundle bundle, ShareType type) {
                        String uid = bundle.getString("uid");
                        String openId = bundle.getString("openid");
                        String unionid = bundle.getString("unionid");
                        String accessToken = bundle.getString("access_token");
                        // uid and openid are alternatives: a bundle with only openid still goes on
                        // to dispatch, and auth fails only when both are empty.
                        if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(openId)) {
                            ErrorDialogUtil.dismissDialog(activity);
                            ToastUtil.showToast(context, R.string.fail_auth);
                        } else {
                            dispatchThirdPartyLogin(activity, loginWay, type, accessToken, uid, openId, unionid);
                        }
                        // The listener hears onComplete on both branches, the failed-auth one
                        // included.
                        if (loginListener != null) {
                            loginListener.onComplete();
                        }
                    }

                    @Override
                    public void onStart(ShareType type) {
                        String loadingTxt = activity.getResources().getString(R.string.logging);
                        // Login way 4 swaps the logging text for the binding text.
                        if (loginWay == 4) {
                            loadingTxt = "正在绑定....";
                        }
                        ErrorDialogUtil.showLoadingDialog(activity, loadingTxt,
                                new LoadingDialogCallback());
                    }

                    @Override
                    public void onCancel(ShareType type) {
                        // Only login flows tell the listener; a cancelled binding shows its own
                        // toast without it.
                        if (isLogin) {
                            if (loginListener != null) {
                                loginListener.onCancel();
                            }
                            ToastUtil.showToast(context, R.string.cancel_loging);
                        } else {
                            ToastUtil.showToast(context, R.string.cancel_binding);
                        }
                        ErrorDialogUtil.dismissDialog(activity);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    public SocialService getSocialService() {
        return SocialService.getInstance();
    }


    // 解析登陆返回的结果
    public int parseLoginResult(boolean bind, boolean isRebindPhone, Context context, String result) {
        // Returns 200 once the JSON parses and the stores are written, and -1 if any step throws.
        // A reply with no user object still returns 200 after only the raw cache write.
        int authResultCode = -1;
        try {
            // The raw reply is cached under account_result before parsing, so even JSON that fails
            // to parse is stored.
            ObjectCache.save(context, result,
                    "account_result");
            JSONObject json = new JSONObject(result);
            String token = json.optString("authentication_token");
            boolean is_new_uid = json.optBoolean("is_new_uid", false);
            int diary_number = json.optInt("diary_number");
            // The is_login field is read into bind_phone and later saved as the login flag.
            int bind_phone = json.optInt("is_login");
            String myid = json.optString("myid");
            AccountPrefs mAccountPrefs = AccountPrefs.getInstance(context);
            JSONObject userObj = null;

            if (json.has("user")) {
                userObj = json.getJSONObject("user");

                int uid = userObj.optInt("id");

                // When the top-level diary_number is missing or not positive, the alias for this
                // uid is unset and the count falls back to the user object's diary_number.
                if (diary_number <= 0) {
                    ProtocolInterpreter.getDefault().create(ILoginMessageFunction.class).unsetAlias(context, uid
                            + "", "");
                    diary_number = userObj.optInt("diary_number");
                }
                int baby_number = userObj.optInt("baby_number");
                mAccountPrefs.setNewId(is_new_uid);
                // Pairs the uid with the top-level authentication_token; optString saves an absent
                // token as an empty string.
                mAccountPrefs.saveUser(uid, token);
                UserConfigStore userConfigDb = UserConfigStore.getInstance(context);
                // 保存
                UserInfoController.getInstance().saveUserInfo(json, context);
                mAccountPrefs.setLoginFlag(bind_phone);
                mAccountPrefs.setDiaryNumber(diary_number);
                mAccountPrefs.setBabyNumber(baby_number);
                PrefsStore.setLastUserId(String.valueOf(uid));
                userConfigDb.setMyId(myid);
                mAccountPrefs.setEmail(userObj.optString("email"));
                String qq = userObj.optString("qq");
                // Values that PasswordValidator.isNoneValue accepts are stored as an empty string.
                mAccountPrefs.setQq(PasswordValidator.isNoneValue(qq) ? "" : qq);
                // isNull is true for both an absent key and a JSON null, so in either case the
                // stored head picture is kept.
                if (!userObj.isNull("avatar")) mAccountPrefs.setHeadPic(
                        userObj.optString("avatar"));
                mAccountPrefs.setVip(userObj.optInt("isvip") > 0);
                mAccountPrefs.setUserRank(userObj.optInt("userrank"));
                mAccountPrefs.setActDays(userObj.optInt("actdays"));
                // contact_email is written after email, so it replaces the value taken from the
                // email key.
                String email = userObj.optString("contact_email");
                mAccountPrefs.setEmail(PasswordValidator
                        .isNoneValue(email) ? "" : email);

                mAccountPrefs.setMarried(userObj.optBoolean("is_married"));
                mAccountPrefs.setSkipQuickSetting(userObj.optBoolean
                        ("skip_quick_setting"));

                String name = userObj.optString("nickname");
                String screen_name = userObj.optString("screen_name");
                // A non-blank screen_name wins for the display name, while the circle nickname
                // always takes screen_name, even when it is blank.
                if (!StringUtils.isBlank(screen_name)) {
                    mAccountPrefs.setName(screen_name);
                } else {
                    mAccountPrefs.setName(name);
                }
                mAccountPrefs.setCircleNickName(screen_name);

                mAccountPrefs.setPeriodCircle(userObj.optInt("menstrual_cycle"));
                mAccountPrefs.setPeriodDuration(userObj.optInt("duration_of_menstruation"));

                mAccountPrefs.setNationCode(userObj.optString("nation_code"));
                mAccountPrefs.setPhoneNumber(userObj.optString("phone_number"));
                // In baby mode, server values replace local ones only when non-blank or, for
                // height, above 0. Local values are otherwise left as they are.
                if (AppCommon.isBabyMode()) {
                    String birthday = userObj.optString("birthday");
                    if (!StringUtils.isBlank(birthday)) {
                        mAccountPrefs.setBirthday(birthday);
                    }

                    float height = StringUtils.parseFloat(userObj.optString("height"));
                    if (height > 0) {
                        mAccountPrefs.setHeight(height);
                    }
                    String living_city = userObj.optString("location");
                    if (!StringUtils.isBlank(living_city)) {
                        mAccountPrefs.setCity(living_city);
                    }
                } else {
                    // Outside baby mode, bind forces an overwrite. Without bind, a stored
                    // birthday, a non-zero height or a stored city is kept.
                    if (bind || StringUtils.isBlank(mAccountPrefs.getBirthday())) {
                        mAccountPrefs.setBirthday(userObj.optString("birthday"));
                    }
                    if (bind || mAccountPrefs.getHeight() == 0) {
                        mAccountPrefs.setHeight(StringUtils.parseFloat(userObj
                                .optString("height")));
                    }
                    if (bind || StringUtils.isBlank(mAccountPrefs.getCity())) {
                        mAccountPrefs.setCity(userObj.optString("location"));
                    }
                }

                // Hospital name and city id are replaced together, decided only by whether a
                // hospital name is already stored.
                if (bind || StringUtils.isBlank(mAccountPrefs.getHospital())) {
                    mAccountPrefs.setHospital(userObj.optString("hospital"));
                    mAccountPrefs.setHospitalCityId(userObj.optInt("hospital_city_id"));
                }

                // optInt gives mode 0 when the key is absent, and that value still goes to the
                // account stub.
                int mode = userObj.optInt("mode");
                ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).setIdentifyModelValue(mode);
            }
            authResultCode = 200;// 成功
        } catch (Exception e) {
            e.printStackTrace();
            return authResultCode;
        }
        return authResultCode;
    }


    /**
     * The name the login tasks use for parseLoginResult.
     */
    public int handleLoginResult(boolean bind, boolean isRebindPhone, Context context, String result) {
        return parseLoginResult(bind, isRebindPhone, context, result);
    }

    /**
     * The name the union login uses for parseLoginResult.
     */
    public int saveLoginInfo(boolean bind, boolean isRebindPhone, Context context, String result) {
        return parseLoginResult(bind, isRebindPhone, context, result);
    }

    /**
     * After a union login: the birth year and cycle length this device had stay where the new
     * account has none, and the profile is sent.
     */
    public void syncUserDates(Context context, int birthYear, int periodCircle) {
        // Each local value is kept only when the account has 0 and the local one is positive: a
        // stored 0 with periodCircle 28 sets 28, and a stored 30 keeps 30.
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        if (prefs.getBirthYear() == 0 && birthYear > 0) {
            prefs.setBirthYear(birthYear);
        }
        if (prefs.getPeriodCircle() == 0 && periodCircle > 0) {
            prefs.setPeriodCircle(periodCircle);
        }
        // The default sync runs whether or not anything above changed.
        UserSyncManager.getInstance().syncDefault();
    }

    /**
     * The name the login tasks use for handleLoginSuccess.
     */
    public void jumpAfterLogin(Context context, int tabIndex, int pageFlag) {
        handleLoginSuccess(context, tabIndex, pageFlag);
    }

    /**
     * Launches LoginActivity from the holder's context rather than an activity, with all five
     * flags turned on.
     */
    public void openLoginActivity() {
        LoginOptions options=new LoginOptions();
        options.isShowSplash=true;
        options.isNeedBind=true;
        options.isShowProtocol=true;
        options.isAutoFinish=true;
        options.isSilent=true;
        LoginActivity.enterActivity(AppContextHolder.getContext(),options);
    }

    /**
     * Guests get no LoginEvent; everyone else gets one carrying the login config title and its
     * extras, with love stored as last_userid_for_behavior. The login callback, the binding load
     * and tracking then run in that order. If any step throws, the later ones are skipped and the
     * exception is only printed.
     */
    public void handleLoginSuccess(final Context context, int love, int type) {
        try {
            if (!AppCommon.isGuestMode()) {
                LoginData event = new LoginData();
                LoginEvent<LoginData> loginEvent = new LoginEvent<>(true, event);

                LoginOptions loginConfig = LoginActivity.getLoginConfig();
                loginEvent.setTitle(loginConfig.title);
                Bundle path = loginConfig.extras;
                path.putLong("last_userid_for_behavior", love);
                loginEvent.setExtras(path);
                EventBus.getDefault().post(loginEvent);
            }
            ProtocolInterpreter.getDefault().create(ILoginCallback.class).onLoginSuccess(context, love, type);

            // clearAccount on UnionLoginController runs when loadBindingInfo invokes this
            // callback.
            BindingController.getInstance(context).loadBindingInfo(context, new ActionCallback() {
                @Override
                public void call() {
                    UnionLoginController.getInstance().clearAccount(context);
                }
            });
            LoginTracker.trackLoginSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off, since each use checks
     * for null.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Told by the auth callbacks: onComplete after every completed auth, and onCancel on auth
     * error and on a cancelled login.
     */
    public interface LoginListener {

        void onComplete();

        void onCancel();
    }


}
