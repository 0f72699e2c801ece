/*
 * Starts a third-party authorization for the account type passed in the launching intent, and
 * falls back to the re-login screen when that type is not recognized or the user cancels. onCreate
 * reads the three intent extras, creates a ShareLoginController and then calls authorizeShare,
 * which maps the type string to a ShareType and hands it to the controller. Results from the
 * social SDK come back through onActivityResult and are passed on to SocialService. A successful
 * authorization arrives as an AccountEvent of type 1 on the EventBus and closes the screen, and
 * onDestroy undoes the EventBus registration and the controller's registration.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velmefen.seeyou.account.protocol.ILoginCallback;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.statusbar.StatusBarManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第三方授权登录（分享授权）
 */
public class AutoThridLoginActivity extends Activity {

    /**
     * Intent extra keys read in onCreate for the last login type, phone and avatar.
     */
    public static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    public static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    public static final String KEY_LAST_LOGIN_AVATAR = "last_login_avatar";

    private String lastLoginType;
    private String lastLoginPhone;
    private String lastLoginAvatar;
    private boolean authFlag;
    private ShareLoginController loginController;

    /**
     * The remembered details reach ReLoginActivity through its static fields, not intent extras,
     * so they are assigned before startActivity.
     */
    private void launchReLogin() {
        ReLoginActivity.LAST_USER_TYPE = lastLoginType;
        ReLoginActivity.LAST_USER_PHONE = lastLoginPhone;
        ReLoginActivity.LAST_USER_IMG = lastLoginAvatar;
        startActivity(new Intent(this, ReLoginActivity.class));
    }

    /**
     * Only "sina", "qq" and "wechat" are mapped, e.g. "qq" becomes QQ_ZONE; any other string
     * leaves loginType null and takes the re-login branch.
     */
    private void authorizeShare() {
        ShareType loginType = null;
        if (lastLoginType.equals("sina")) {
            loginType = ShareType.SINA;
        } else if (lastLoginType.equals("qq")) {
            loginType = ShareType.QQ_ZONE;
        } else if (lastLoginType.equals("wechat")) {
            loginType = ShareType.WX_FRIENDS;
        }
        if (loginType != null) {
            // onComplete does nothing; the screen closes on success through onAccountEvent
            // instead.
            loginController.shareWithCallback(loginType, new LoginController.LoginListener() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onCancel() {
                    // Cancelling behaves like an unknown type: this screen finishes and the
                    // re-login screen opens.
                    AutoThridLoginActivity.this.finish();
                    launchReLogin();
                }
            });
        } else {
            this.finish();
            this.launchReLogin();
        }
    }

    /**
     * Runs on the main thread; only type 1 is handled and all other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        switch (event.type) {
            case 1:
                //授权成功
                finish();
                break;
        }

    }

    /**
     * 初始化登录后的相关服务
     */
    private void initLoginServices() {
        // Any exception is caught and printed, so a failing step skips the remaining ones without
        // crashing.
        try {
            UserController.getInstance().init(this);
            ExtendOperationController.getInstance().notifyOperation(-12440, "");
            ExtendOperationController.getInstance().notifyOperation(-1060003, "");
            // The virtual user id is requested only when this switch is on, and it counts as on
            // when absent.
            boolean isAllowRequestVirtualWhenOverdue = DoorHelper.getBoolean(getApplicationContext(), "is_allow_request_virtual_when_overdue", true);
            if (isAllowRequestVirtualWhenOverdue) {
                ProtocolInterpreter.getDefault().create(ILoginCallback.class).requestUserIdVirtual();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the social SDK can finish the authorization started in
        // authorizeShare.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarManager.getInstance().attach(this);
        lastLoginType = getIntent().getStringExtra(KEY_LAST_LOGIN_TYPE);
        lastLoginPhone = getIntent().getStringExtra(KEY_LAST_LOGIN_PHONE);
        lastLoginAvatar = getIntent().getStringExtra(KEY_LAST_LOGIN_AVATAR);
        // The controller must exist before authorizeShare uses it.
        loginController = new ShareLoginController(this);
        //打开授权
        authorizeShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginController.unregister();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the third-party app after authorization.
        loginController.dismissDialogDelayed();
    }

}
