/*
 * Wires account handling into the app: init registers a "/account/logout" route that tears down
 * the session and returns to MainActivity, and rewrites the agreement and privacy URLs through
 * UiHostConfig. initOld registers with EventBus, sets up CMCC one-key login in a background task
 * and reports its results as statistics events, then hooks the default HTTP interceptor's
 * token-invalid callback. That callback shows a "login expired" dialog and sends the user to
 * re-login, third-party auto-login or the login page. The expiryDialog field is shared by all
 * these paths so that only one such dialog shows at a time.
 */
package com.oblatia.taking.doctor.init;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.velmefen.seeyou.account.common.PrivacyClickSpan;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.protocol.ILoginCallback;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.ui.account.state.check.LoginStateChecker;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.velmefen.seeyou.ui.activity.user.login.AutoThridLoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.ReLoginActivity;
import com.oblatia.account.cmccsso.CmccController;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.IntentUtils;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.request.DilutionsRequest;
import com.oblatia.dilutions.handler.PathHandler;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpInterceptor;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.taking.doctor.MainActivity;
import com.oblatia.taking.doctor.cert.BjcaController;
import com.oblatia.taking.doctor.cert.DoctorInfoStore;
import com.oblatia.taking.doctor.message.manager2.MessageManager;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.usopp.annotations.Usopp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

@Usopp("AccountInit")
public class AccountInit {
    /**
     * Taken from AppContextHolder when the object is created, so the holder must already have a
     * context by then.
     */
    Context appContext = AppContextHolder.getContext();
    /**
     * The expiry dialog currently in use, or null; checked before a new one is built and cleared
     * by dismissDialog.
     */
    MessageDialog expiryDialog;

    /**
     * Called from dialog buttons and from the 3-second auto-login thread; errors from dismissing
     * are swallowed, and the finally block always clears the field so the next token-invalid
     * callback can show a new dialog.
     */
    final void dismissDialog() {
        try {
            if (this.expiryDialog != null && this.expiryDialog.isShowing()) {
                this.expiryDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            this.expiryDialog = null;
        }
    }

    /**
     * The previous login type travels as the "last_login_type" extra for AutoThridLoginActivity.
     */
    final void openAutoLogin(String lastLoginType) {
        Intent intent = IntentUtils.buildIntent(this.appContext, AutoThridLoginActivity.class);
        intent.putExtra("last_login_type", lastLoginType);
        // Intent.FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
        // context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * User details reach ReLoginActivity through its static fields rather than intent extras, so
     * they must be set before the start; the session is reset after the activity is launched.
     */
    final void openReLogin(String lastLoginType, String lastUserPhone, String lastUserImg) {
        ReLoginActivity.LAST_USER_TYPE = lastLoginType;
        ReLoginActivity.LAST_USER_PHONE = lastUserPhone;
        ReLoginActivity.LAST_USER_IMG = lastUserImg;
        Intent intent = new Intent(AppContextHolder.getContext(), ReLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
        resetSessionState();
    }

    /**
     * Must run once at module start-up; the CMCC work runs later on the task manager, but the
     * interceptor hook is installed synchronously before this method returns.
     */
    @ModuleApplication
    @Deprecated
    @Cost
    public void initOld() {
        try {
            // A registration failure is printed and initialization continues.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                // CMCC SSO is initialized only when the user is logged out or the stored login
                // state is invalid; the result listener below is set in both cases.
                if (!UserController.getInstance().isLoggedIn(AccountInit.this.appContext) || !LoginStateChecker.getInstance().isValid(AccountInit.this.appContext)) {
                    CmccSsoManager.getInstance().init();
                }
                CmccController.getInstance().setSsoResultListener(new CmccController.SsoResultListener() {
                    @Override
                    public void onResult(CmccController.SSOType type, JSONObject jsonObject, long time) {
                        // Builds the statistics parameters: "time" is always present, "code" only
                        // when resultCode is non-zero, and "desc" only when resultDesc is
                        // non-empty.
                        String eventName = null;
                        try {
                            HashMap paramMap = new HashMap<>();
                            paramMap.put("time", Long.valueOf(time));
                            if (jsonObject != null) {
                                int resultCode = jsonObject.optInt("resultCode", 0);
                                if (resultCode != 0) {
                                    paramMap.put("code", Integer.valueOf(resultCode));
                                }
                                String resultDesc = jsonObject.optString("resultDesc", "");
                                if (!TextUtils.isEmpty(resultDesc)) {
                                    paramMap.put("desc", resultDesc);
                                }
                            }
                            // Example: type AUTH with {"resultCode":103000} sends "onekey_auth"
                            // with time and code 103000; any type other than GETPHONE or AUTH
                            // leaves eventName null and sends nothing.
                            if (type == CmccController.SSOType.GETPHONE) {
                                eventName = "onekey_phone";
                            } else if (type == CmccController.SSOType.AUTH) {
                                eventName = "onekey_auth";
                            }
                            if (!TextUtils.isEmpty(eventName)) {
                                StatisticsManager.getInstance(AccountInit.this.appContext).onEvent(eventName, paramMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Uses the holder's context, which the interceptor listener keeps for reading account
        // prefs later.
        installInterceptor(AppContextHolder.getContext());
    }

    private void installInterceptor(final Context context) {
        HttpInterceptor interceptor = HttpHelper.getInterceptor("DefaultInterceptor");
        // Nothing is hooked unless the interceptor registered as "DefaultInterceptor" is a
        // DefaultHttpInterceptor; the instanceof test alone already rules out null.
        if (interceptor != null && (interceptor instanceof DefaultHttpInterceptor)) {
            ((DefaultHttpInterceptor) interceptor).setOnTokenInvalidListener(new DefaultHttpInterceptor.OnTokenInvalidListener() {
                @Override
                public void onTokenInvalid(final int code, final String message) {
                    // The callback can arrive on any thread, so all dialog work is posted to the
                    // UI thread of the current top activity.
                    ActivityStackManager.getInstance().getActivityStack().getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String loginType = AccountPrefs.getInstance(context).getLoginType();
                            // The phone is shown as "+" + nation code + space + number, e.g.
                            // nation code 86 and 13800000000 give "+86 13800000000".
                            final String lastUserPhone = "+" + AccountPrefs.getInstance(context).getNationCode() + " " + AccountPrefs.getInstance(context).getPhoneNumber();
                            final String lastUserImg = UserPhotoManager.getInstance().getAvatarUrl(context);
                            // If an expiry dialog is already showing, a repeated token-invalid
                            // callback does nothing.
                            if (AccountInit.this.expiryDialog == null || !AccountInit.this.expiryDialog.isShowing()) {
                                String buttonText = "确定";
                                String tip = "";
                                boolean shouldAutoLogin = false;
                                // Code 13 shows the server's message and leads to the login page;
                                // any other code picks its text from the stored login type.
                                if (code != 13) {
                                    // QQ, Weibo and WeChat logins get a "going to authorize in 3
                                    // seconds" tip, the "取消" button and auto-login.
                                    if (loginType.equals("qq")) {
                                        shouldAutoLogin = true;
                                        tip = String.format("3秒后将前往%s授权登录", "QQ");
                                        buttonText = "取消";
                                    } else if (loginType.equals("sina")) {
                                        shouldAutoLogin = true;
                                        tip = String.format("3秒后将前往%s授权登录", "微博");
                                        buttonText = "取消";
                                    } else if (loginType.equals("wechat")) {
                                        shouldAutoLogin = true;
                                        tip = String.format("3秒后将前往%s授权登录", "微信");
                                        buttonText = "取消";
                                    } else if (loginType.equals("email")) {
                                        shouldAutoLogin = false;
                                        tip = "上次以邮箱登录，请进行重新登录哦";
                                        buttonText = "确定";
                                    } else if (loginType.equals("phone")) {
                                        // Phone login keeps the defaults: the "确定" button and no
                                        // auto-login.
                                        tip = "上次以手机号登录，请进行重新登录哦";
                                    } else {
                                        // An unrecognized login type shows no dialog, and because
                                        // the session is reset only from the dialog, it is not
                                        // reset either.
                                        return;
                                    }
                                } else {
                                    // code 13: show the server's message on the top activity, then go to the login page
                                    AccountInit.this.expiryDialog = new MessageDialog(ActivityStackManager.getInstance().getActivityStack().getTopActivity(), "提示", message);
                                    // Outside touches are ignored, so only the button or
                                    // dismissDialog closes it.
                                    AccountInit.this.expiryDialog.setButtonText("确定");
                                    AccountInit.this.expiryDialog.setCanceledOnTouchOutside(false);
                                    AccountInit.this.expiryDialog.setListener(new MessageDialog.MessageDialogListener() {
                                        @Override
                                        public void onCancle() {
                                            AccountInit.this.dismissDialog();
                                        }

                                        @Override
                                        public void onOk() {
                                            AccountInit.this.dismissDialog();
                                            if (code == 13) {
                                                // The session is reset before the login page opens,
                                                // so that page starts from a logged-out state.
                                                AccountInit.this.resetSessionState();
                                                LoginActivity.enterActivity(AccountInit.this.appContext);
                                                return;
                                            }
                                            AccountInit.this.openReLogin(loginType, lastUserPhone, lastUserImg);
                                        }
                                    });
                                    AccountInit.this.expiryDialog.showDialog();
                                    return;
                                }
                                // The values are copied into finals so the anonymous listeners
                                // below can use them.
                                final String content = tip;
                                final boolean needAutoLogin = shouldAutoLogin;
                                // A one-element array so the listener and the timer thread share a
                                // flag; it becomes true only when OK is pressed, which stops the
                                // timer from also starting auto-login.
                                final boolean[] userCancel = {false};
                                // Unlike the code 13 dialog, this one is built on the application
                                // context.
                                AccountInit.this.expiryDialog = new MessageDialog(AppContextHolder.getContext(), "登录过期", content);
                                AccountInit.this.expiryDialog.setButtonText(buttonText);
                                AccountInit.this.expiryDialog.setCanceledOnTouchOutside(false);
                                AccountInit.this.expiryDialog.setListener(new MessageDialog.MessageDialogListener() {
                                    @Override
                                    public void onOk() {
                                        AccountInit.this.dismissDialog();
                                        userCancel[0] = true;
                                        // openReLogin resets the session again, after the reset
                                        // already done when the dialog was shown.
                                        AccountInit.this.openReLogin(loginType, lastUserPhone, lastUserImg);
                                    }

                                    @Override
                                    public void onCancle() {
                                        // Cancel only closes the dialog; the flag stays false, so
                                        // for auto-login types the timer still starts auto-login.
                                        AccountInit.this.dismissDialog();
                                    }
                                });
                                AccountInit.this.expiryDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        // The session is reset as soon as the dialog appears,
                                        // whichever button is pressed later.
                                        AccountInit.this.resetSessionState();
                                        if (needAutoLogin) {
                                            // after 3 seconds, go to third-party login unless the user already chose otherwise
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    try {
                                                        // An interrupt cuts the wait short, and the dismiss
                                                        // and auto-login steps below still run.
                                                        Thread.sleep(3000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Closes the dialog from this background thread,
                                                    // then starts auto-login only if OK was not pressed
                                                    // in the meantime.
                                                    AccountInit.this.dismissDialog();
                                                    if (!userCancel[0]) {
                                                        AccountInit.this.openAutoLogin(loginType);
                                                    }
                                                }
                                            }.start();
                                        }
                                    }
                                });
                                AccountInit.this.expiryDialog.showDialog();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Logs out, sends two extension notifications and, unless the
     * "is_allow_request_virtual_when_overdue" door switch is off (it defaults to on), requests a
     * virtual user id; a failure at any step skips the remaining steps and is printed.
     */
    final void resetSessionState() {
        try {
            UserController.getInstance().logout(this.appContext);
            ExtendOperationController.getInstance().notifyOperation(-12440, "");
            ExtendOperationController.getInstance().notifyOperation(-1060003, "");
            if (DoorHelper.getBoolean(this.appContext, "is_allow_request_virtual_when_overdue", true)) {
                ProtocolInterpreter.getDefault().create(ILoginCallback.class).requestUserIdVirtual();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run once at start-up; the route handler reports the request as handled even when a step
     * inside it failed.
     */
    public void init() {
        DilutionRouter.getInstance().registerPathHandler("/account/logout", new PathHandler() {
            @Override
            public boolean handle(DilutionsRequest dRequest) {
                try {
                    UserController.getInstance().logout(AppContextHolder.getContext());
                    // Finishes every tracked activity, skipping references already cleared, before
                    // MainActivity is started at the end.
                    Iterator it = ActivityStackManager.getInstance().getActivityStack().getAllActivities().iterator();
                    while (it.hasNext()) {
                        SoftReference<Activity> activitySoftReference = (SoftReference) it.next();
                        if (!(activitySoftReference == null || activitySoftReference.get() == null)) {
                            activitySoftReference.get().finish();
                        }
                    }
                    ToastUtil.show(AppContextHolder.getContext(), "您已退出登录");
                    // Clears the certificate, its cache, the stored doctor info and cert, and
                    // messages, so the next user starts clean; an exception part way through skips
                    // the later steps and the MainActivity start.
                    BjcaController.getInstance().clearCert();
                    BjcaController.getInstance().clearCache();
                    DoctorInfoStore.getInstance().setDoctorInfo("");
                    DoctorInfoStore.getInstance().setDoctorCert("");
                    MessageManager.getInstance().clear();
                    IntentUtils.startActivity(AppContextHolder.getContext(), MainActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Both links are passed through UiHostConfig.replaceHost in place, so another call to init
        // would rewrite the already rewritten URLs.
        PrivacyClickSpan.setAgreementUrl(UiHostConfig.replaceHost(PrivacyClickSpan.getAgreementUrl()));
        PrivacyClickSpan.setPrivacyUrl(UiHostConfig.replaceHost(PrivacyClickSpan.getPrivacyUrl()));
    }
}
