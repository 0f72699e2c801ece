/*
 * Hosts the login screen: the static enterActivity/getIntent helpers store the options and
 * callback in the static fields loginConfig and loginListener before the activity starts, and
 * onCreate and every later method read them from there rather than from the intent. onCreate may
 * hand off at once to the guide route or to LoginGuideActivity. Otherwise it merges the intent
 * extras into loginConfig, picks one of four login fragments and sets up the title bar. The back
 * and close paths report cancellation to the callback, may open the identify page, and finish with
 * a slide-down transition. onDestroy resets the statics, and separate static helpers chain a
 * runtime-permission request into an overlay-permission prompt.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.app.common.model.LoginCallback;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页
 */
public class LoginActivity extends PeriodBaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Written by getIntent just before launch and replaced with fresh defaults in onDestroy, so
     * every instance and both helper paths share this one object.
     */
    public static LoginOptions loginConfig = new LoginOptions();
    /**
     * Read from the "http_logic_code" extra in handleIntent, -1 when absent; the value 7 makes
     * finishActivity ignore the default request code, so back presses leave the page open.
     */
    private int httpLogicCode = -1;
    /**
     * Set by getIntent, also handed to LoginGuideActivity's controller, notified through onCancel
     * in finishActivity and cleared in onDestroy.
     */
    public static LoginCallback loginListener;// 登录完成后，回调activty对象方法
    private Activity activity;
    private String text = "";
    /**
     * Passed by onBackPressed to finishActivity, where it is compared together with httpLogicCode.
     */
    private int defaultRequestCode = 0;
    private int requestCode = 1;
    /**
     * Becomes true only when the "close_web_when_no_login" extra is the int 1; finish then checks
     * it.
     */
    private boolean closeWebWhenNoLogin = false;//登陆失败是否关闭webview
    /**
     * Recomputed by updateSkipOption and read by initTitle to decide whether the left button gets
     * the skip-aware exit listener.
     */
    private boolean showSkipOption;

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // An exception from the base dump is printed rather than thrown back to the caller of
        // dump.
        try {
            super.dump(prefix, fd, writer, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_login;
    }

    public static void clearLoginConfig() {
        // Called from onDestroy so that a later launch starts from default options unless
        // getIntent supplies new ones.
        LoginActivity.loginConfig = new LoginOptions();
    }

    /**
     * 打开登录页
     */
    @Deprecated
    public static void enterActivity(Context context, boolean showSplash, LoginCallback callback, boolean isSilent) {
        // Only these two flags are set; every other option keeps its LoginOptions default.
        LoginOptions loginOptions = new LoginOptions();
        loginOptions.isShowSplash = showSplash;
        loginOptions.isSilent = isSilent;
        context.startActivity(getIntent(context, loginOptions, callback));
    }


    /**
     * 打开登录页
     */
    @Deprecated
    public static void enterActivity(Context context, boolean isSilent, LoginCallback callback) {
        context.startActivity(getIntent(context, new LoginOptions(isSilent), callback));
    }



    public static Intent getIntent(Context context, @NonNull LoginOptions options, LoginCallback callback) {
        // Options and callback travel through static fields rather than extras, so they reach
        // whichever LoginActivity is created next; NEW_TASK allows starting it from a non-activity
        // Context.
        LoginActivity.loginListener = callback;
        LoginActivity.loginConfig = options;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginActivity.class);
        return intent;
    }

    public static LoginOptions getLoginConfig() {
        return loginConfig;
    }

    public static Intent getNotifyIntent(Context context) {
        // Even with a null callback, this call clears any listener stored earlier, because
        // getIntent always overwrites loginListener.
        return getIntent(context, new LoginOptions(), null);
    }

    /**
     * 打开登录页
     */
    public static void enterActivity(Context context) {
        context.startActivity(getIntent(context, new LoginOptions(), null));
    }

    /**
     * 打开登录页
     */
    public static void enterActivity(Context context, @NonNull LoginOptions loginOptions) {
        context.startActivity(getIntent(context, loginOptions, null));
    }

    /**
     * 打开登录页
     */
    public static void enterActivity(Context context, @NonNull LoginOptions loginOptions, LoginCallback callback) {
        context.startActivity(getIntent(context, loginOptions, callback));
    }

    /**
     * 打开登录页
     */
    public static void enterActivity(Context context, @NonNull LoginCallback callback) {
        context.startActivity(getIntent(context, new LoginOptions(), callback));
    }


    /**
     * 初始化登录界面
     */
    private void showLoginFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        PeriodBaseFragment fragment = null;
		//判断是否需要走取号
        if (!loginConfig.isShowProtocol && !loginConfig.isFromThirdLogin && CmccSsoManager.canOneKeyLogin(this) && com.cmic.sso.c.a.h) {
            if (AccountConfig.getInstance().isNewLoginStyle()) {
                fragment = new LoginTestDAFragment();
            } else {
                fragment = new LoginTestDFragment();
            }
        } else if (AccountConfig.getInstance().isNewLoginStyle()) {
            fragment = new LoginTestCAFragment();
        } else {
            fragment = new LoginTestCFragment();
        }
        ft.replace(R.id.frameContainer, fragment);
        // The replace is committed even if the activity state has already been saved, instead of
        // throwing.
        ft.commitAllowingStateLoss();
    }



    private void handleIntent() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        httpLogicCode = intent.getIntExtra("http_logic_code", -1);
        // The extra is reset on the same intent object, so a later read of this intent no longer
        // sees the logic code.
        intent.putExtra("http_logic_code", -1);
        // Silent launches switch on the base class's custom animation flag.
        bUseCustomAnimation = loginConfig.isSilent;
        // Copies every intent extra into the shared options so later readers of loginConfig see
        // them too.
        loginConfig.extras.putAll(intent.getExtras());
        LogUtils.i(TAG, "intent :" + intent.getExtras().toString());
        // Only the presence of each key matters, not its value: a push ("closepage") or web-view
        // launch hides the splash, and an RN launch turns off animation.
        boolean isFromPush = intent.hasExtra("closepage");
        boolean isFromWebView = intent.hasExtra("isFromWebView");
        boolean isFromRN = intent.hasExtra("isFromRN");

        if (isFromPush || isFromWebView) {
            loginConfig.isShowSplash = false;
        }

        if (isFromRN) {
            loginConfig.isAnimated = false;
        }

        if (intent.hasExtra("close_web_when_no_login")) {
            closeWebWhenNoLogin = intent.getExtras().getInt("close_web_when_no_login", 0) == 1;
        }
    }



    private boolean updateSkipOption() {
        // Besides returning the value, this refreshes the showSkipOption field that initTitle
        // reads afterwards.
        showSkipOption = loginConfig.isShowProtocol || loginConfig.isFromSms;
        return showSkipOption;
    }

    private boolean canSkipToIdentify() {
        // True for protocol or SMS entry unless the options are locked; e.g. isFromSms true with
        // isLocked false gives true.
        return updateSkipOption()
                && loginConfig != null
                && !loginConfig.isLocked;
    }

    private void handleExit(boolean shouldFinish, boolean canSkipToIdentify) {
        // The identify page opens only in the new login style; when shouldFinish is false the
        // caller must finish on its own, as finishActivity does.
        if (AccountConfig.getInstance().isNewLoginStyle() && canSkipToIdentify) {
            EventTracker.trackEvent("2", "dly_zbdl");
            openIdentifyPage();

        }

        if (shouldFinish) {
            finish();
        }
    }

    /**
     * Request draw overlay permission
     */
    private static void requestOverlayPermission(Activity activity, @Nullable Runnable callback) {
        // Runs the callback at once if ToastUtil allows skipping or overlay permission is already
        // held. Otherwise it shows a dialog whose listener runs the callback on cancel, or after
        // the user returns from system settings. An exception also falls through to the callback,
        // so the caller can still continue.
        try {
            final Context context = activity.getApplicationContext();
            if (ToastUtil.canSkipOverlayPermission() || hasOverlayPermissionForAndoridN(context)) {
                if (callback != null) {
                    callback.run();
                }
                return;
            }

            MessageDialog dialog = new MessageDialog(activity, null, "如果您开启悬浮窗权限，悦历能更好地为您提供提醒和建议");
            // Touching outside does not dismiss the dialog, so the user must pick one of its
            // buttons and the listener decides when the callback runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonOkText("去开启");
            dialog.setDialogListener(new OverlayPermissionCallback(activity, callback));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.run();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermissions() {
        // Denial does nothing here; on grant it repeats onCreate's auto-finish check and opens the
        // guide page, closing the login page when login data already exists.
        requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {

            @Override
            public void onGranted() {
                if (loginConfig.isAutoFinish && loginConfig.isShowProtocol && UnionLoginController.getInstance().getLoginData() != null) {
                    openGuidePage();
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    public static void requestAppPermissions(final VelmefenActivity activity, @Nullable final Runnable callback) {
        requestAppPermissions(activity, true, callback);
    }

    public static void requestAppPermissions(final VelmefenActivity activity, boolean showRationale, @Nullable final Runnable callback) {
        final Context context = activity.getApplicationContext();
        // Channel "201" also requests READ_PHONE_NUMBERS; every other channel requests the three
        // remaining permissions.
        String[] permissions = !"201".equals(ChannelUtil.getChannel(context)) ?
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE} :
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
        // Grant and denial both continue to the overlay prompt, so the callback is reached through
        // that step whatever the outcome; on grant, a logged-in user's login data is synced first.
        activity.requestPermissions(activity, permissions, showRationale, new PermissionCallback() {
            @Override
            public void onGranted() {
                if(UserController.getInstance().isLogin(context)){
                    UnionLoginController.getInstance().syncLoginData(context);
                }
                requestOverlayPermission(activity, callback);
            }

            @Override
            public void onDenied(String permission) {
                requestOverlayPermission(activity, callback);
            }
        });
    }

    private void initTitle() {
        getTitleBar().setCustomTitleBar(-1);
        // Must run before the showSkipOption check below, which reads the field it refreshes.
        updateSkipOption();

        if (AccountConfig.getInstance().isNewLoginStyle()) {
            // Locked options keep the default left icon instead of the close icon.
            if (!loginConfig.isLocked) {
                titleBarCommon.getIvLeft().setImageResource(R.drawable.login_top_close);
            }
            titleBarCommon.getTvRight().setVisibility(View.VISIBLE);
            titleBarCommon.getTvRight().setText("遇到问题");
            titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the account retrieval route with an empty parameter map.
                    DilutionRouter.getInstance().openWithParams("oblatia:///account/retrieve_list", (HashMap<String, Object>) new HashMap(1), null);
                }
            });
            // Without the skip option, the left button keeps the listener it already had.
            if (showSkipOption) {
                titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleExit(true, canSkipToIdentify());
                    }
                });
            }

        } else {
            if (loginConfig.isShowProtocol) {
                // In the old style with protocol entry, the left button is hidden until login data
                // exists.
                if (UnionLoginController.getInstance().getLoginData() == null) {
                    titleBarCommon.getLeftButtonView().setVisibility(View.GONE);
                }
                titleBarCommon.getTvRight().setVisibility(View.VISIBLE);
                titleBarCommon.getTvRight().setText("暂不登录");
                titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent("2", "dly_zbdl");
                        openIdentifyPage();
                        LoginTracker.trackCheckLogin(9);
                    }
                });
            }

            // SMS entry sets up the same right button; when both flags are set, this listener
            // replaces the previous one with identical behavior.
            if (loginConfig.isFromSms) {
                titleBarCommon.getTvRight().setVisibility(View.VISIBLE);
                titleBarCommon.getTvRight().setText("暂不登录");
                titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackEvent("2", "dly_zbdl");
                        openIdentifyPage();
                        LoginTracker.trackCheckLogin(9);
                    }
                });
            }
        }
    }

    /**
     * The system service call the woven closure (LoginActivityInvoker) makes.
     */
    static Object getSystemServiceWithJoinPoint(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    @TargetApi(android.os.Build.VERSION_CODES.N)
    public static boolean hasOverlayPermissionForAndoridN(Context context) {
        // On O and above it checks the SYSTEM_ALERT_WINDOW app-op for this uid and package and
        // counts only MODE_ALLOWED. On N through N_MR1 it uses Settings.canDrawOverlays. Below N
        // it returns false, so the dialog is shown unless ToastUtil allows skipping.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsMgr == null)
                return false;
            int mode = appOpsMgr.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else if (version >= Build.VERSION_CODES.N) {
            return Settings.canDrawOverlays(context);
        }
        return false;
    }


    private void overrideTransition(int in, int out) {
        overridePendingTransition(in, out);
    }


    private void openIdentifyPage() {
        DilutionRouter.getInstance().open("oblatia:///identify");
    }

    private void openGuidePage() {
        HashMap<String, Object> map = new HashMap<>(1);
        // isToIdentifyUi tells the guide whether skipping to identification applies; a silent
        // launch asks the guide for the bottom-to-top animation.
        map.put("isToIdentifyUi", canSkipToIdentify());
        // 闪屏动画标识
        map.put("isBottomTopAnim", loginConfig != null && loginConfig.isSilent);
        DilutionRouter.getInstance().openWithParams("oblatia:///TestCGuide", map, null);
    }



    /**
     * Sends the user to this app's system details page and then waits. It registers itself for
     * activity lifecycle events, runs the callback when the same activity starts again (that is,
     * when the user comes back from settings), and then unregisters.
     */
    private static class OverlayPermissionCallback implements MessageDialog.MessageDialogListener, Application.ActivityLifecycleCallbacks {
        private Activity activity;
        private Runnable callback;

        private OverlayPermissionCallback(Activity activity, Runnable callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public void onOk() {
            // With no activity there is nothing to come back to, so it continues right away.
            if (activity == null) {
                runCallback();
                return;
            }

            // Registered before the settings page is launched, so the later restart of this
            // activity is caught.
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }

        private void runCallback() {
            if (callback != null) {
                callback.run();
            }
        }

        public void onCancle() {
            runCallback();
        }



        @Override
        public void onActivityStarted(Activity a) {
            // The identity check ignores any other activity of this app that starts in the
            // meantime.
            if (activity == a) {
                runCallback();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }



        public void onActivityCreated(Activity a, Bundle bundle) {
        }

        public void onActivityResumed(Activity a) {
        }

        public void onActivityPaused(Activity a) {
        }

        public void onActivityStopped(Activity a) {
        }

        public void onActivitySaveInstanceState(Activity a, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity a) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Event type 16 closes the login page; any other type is ignored.
        if (event.type == 16) {
            this.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // After finishing, if the page was opened with close_web_when_no_login and the user is
        // still not logged in, a WebViewActivity found at index 1 of ActivityStackManager's stack
        // is finished too.
        if (closeWebWhenNoLogin && !UserController.getInstance().isLogin(this)) {
            //登录没成功，关闭webview界面
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getActivity(1);
            if (activity instanceof WebViewActivity) {
                activity.finish();
            }
        }
        // Every finish ends with the slide-down exit transition, matching the slide-up entry in
        // onCreate.
        overrideTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void finishActivity(int requestCode) {
        // Logic code 7 blocks closing through the default request code (the back key); other
        // request codes still go through the cancel path.
        if (httpLogicCode == 7 && requestCode == defaultRequestCode) {
            return;
        }

        // Cancellation is reported before the page closes.
        if (LoginActivity.loginListener != null) {
            LoginActivity.loginListener.onCancel();
        }

        DeviceUtils2.hideSoftKeyboard(this);

        boolean canSkipToIdentify = canSkipToIdentify();
        // shouldFinish is false because finish is called just below.
        handleExit(false, canSkipToIdentify);

        finish();
    }

    /**
     * 关闭键
     */
    @Override
    public void onBackPressed() {
        // Back presses go through finishActivity so they share its cancel, skip-to-identify and
        // logic-code-7 rules.
        finishActivity(defaultRequestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First hand-off: protocol entry with auto-finish and existing login data goes straight to
        // the guide page. Second: protocol entry with one-key register available passes control to
        // LoginGuideActivity. Both return before handleIntent, so the intent extras are not merged
        // in either case.
        if (loginConfig.isAutoFinish && loginConfig.isShowProtocol && UnionLoginController.getInstance().getLoginData() != null) {
            openGuidePage();
            LoginActivity.this.finish();
            return;
        } else if (loginConfig.isShowProtocol && CmccSsoManager.isOneKeyRegisterAvailable(this) && com.cmic.sso.c.a.h) {
            Intent intent = new Intent(this, LoginGuideActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        CmccSsoManager.getInstance().initCmcc();
        // Runs before the fragment and title setup, so the merged extras and adjusted flags are
        // already in loginConfig when those read it.
        handleIntent();

        // Third-login launches skip the slide-up entry transition.
        if(!loginConfig.isFromThirdLogin){
            overrideTransition(R.anim.activity_bottom_in, R.anim.activity_animation_none);
        }
        activity = this;
        // LoginTracker is switched on only for protocol entry.
        LoginTracker.enabled = loginConfig.isShowProtocol;
        showLoginFragment();
        initTitle();
        getParentView().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all three pieces of shared static state (listener, options and the ProtocolView
        // agreement flag) so the next launch starts fresh.
        loginListener = null;
        LoginActivity.clearLoginConfig();
        ProtocolView.agreed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtils2.hideSoftKeyboard(this);
    }

    public void toSmsLoginFragment() {
        // Only the new login style swaps to the SMS fragment; in the old style this does nothing.
        if (AccountConfig.getInstance().isNewLoginStyle()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameContainer, new LoginTestCAFragment());
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> map = super.buildGaExtra();
        // Tags every analytics extra from this page with login_value "1".
        map.put("login_value", "1");
        return map;
    }
}
