/*
 * Shows a one-tap "union login" screen built from a saved account record, and lets the user log in
 * with it, switch to the regular login page, or skip to the identify page. onCreate binds the
 * views and then calls initLogic. initLogic picks the local record or, failing that, the fallback
 * record, then fills the avatar, account name and message. If neither record exists, it opens the
 * identify page and closes. The confirm button starts the union login, and the LoginFlag event
 * that follows decides whether this screen closes or the regular login page opens.
 */
package com.velmefen.seeyou.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.velmefen.seeyou.account.unionlogin.LoginFlag;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginOptions;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideLoginActivity extends PeriodBaseActivity implements View.OnClickListener {

    private static final String TAG = "GuideLoginActivity";
    private TextView tvMsg;
    private TextView tvAccount;
    /**
     * Set once in initLogic, preferring the local record over the fallback, and passed unchanged
     * to unionLogin when the user confirms.
     */
    private UnionLoginBean unionLoginBean;
    private ImageView ivAvator;

    int loginType = 0;
    int loginStyle = 0;

    private Context context;
    /**
     * Created at the end of onCreate, resumed in every onResume and destroyed in onDestroy; the
     * local variable of the same name in initLogic is a different object.
     */
    private ShareLoginController controller;

    private Token token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_login;
    }

    /**
     * 回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to SocialService so social flows launched from this screen receive
        // their callbacks.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirming does not close the screen here; closing waits for the LoginFlag event handled
        // in onUnionLoginEvent.
        if (id == R.id.btn_ok) {
            loginWithUnion();
        } else if (id == R.id.tv_switch) {
            goToLogin();
            finish();
        } else if (id == R.id.tv_pass) {
            openIdentify();
            finish();
        }
    }

    /**
     * 跳转识别页
     */
    private void openIdentify() {
        DilutionRouter.getInstance().open("oblatia:///identify");
    }

    //用切换账户
    private void goToLogin() {
        LoginOptions loginOptions = new LoginOptions();
        loginOptions.isShowSplash = true;
        loginOptions.isNeedBind = true;
        loginOptions.isShowProtocol = true;
        LoginActivity.enterActivity(getApplicationContext(), loginOptions);
    }

    //联合登陆
    private void loginWithUnion() {
        UnionLoginController.getInstance().unionLogin(this, unionLoginBean);
        // dl      登录
        HashMap<String, String> keymap = new HashMap<>();
        // Tags the "dl" statistics event with its source, so union logins can be counted apart
        // from other login paths.
        keymap.put("来源", "联合登陆");
        StatisticsAgent.onEvent(getApplicationContext(), "dl", keymap);
    }

    public static String getKeywordColorString(Context context) {
        // getColor yields an ARGB int and toHexString prints it without leading zeros, so dropping
        // two characters removes the alpha byte; an opaque 0xFFE94B6A becomes "ffe94b6a", then
        // "#e94b6a".
        return "#" + Integer.toHexString(context.getResources().getColor(R.color.red_b)).substring(2);
    }

    /**
     * 初始化处理
     */
    private void initLogic() {
        if (AppCommon.useAppIcon()) {
            ApplicationInfo ai = getApplicationInfo();
            // Looks up a drawable named "icon" in the app's own package, so the avatar shows the
            // host app's icon instead of the bundled default.
            int rid = context.getResources().getIdentifier("icon", "drawable", ai.packageName);
            ivAvator.setImageResource(rid);
        } else {
            ivAvator.setImageResource(R.drawable.icon_quavolix);
        }

        UnionLoginController controller = UnionLoginController.getInstance();
        UnionLoginBean local = controller.getUnionLoginBean();
        UnionLoginBean server = controller.getFallbackUnionLoginBean();
        // The local record wins, and the fallback is read but only used when the local one is
        // null.
        unionLoginBean = local;
        if (unionLoginBean == null) {
            unionLoginBean = server;
        }
        // With no record there is nothing to offer, so the user is sent to the identify page and
        // this screen closes before any text is set.
        if (unionLoginBean == null) {
            LogUtils.i(TAG, "未找到联合登陆的数据");
            openIdentify();
            finish();
            return;
        }
        String account = unionLoginBean.mAccountName;
        int type = unionLoginBean.mAccountType;
        String appName = unionLoginBean.mAppName;

        // An empty account name is replaced with a placeholder label, so the account line is never
        // blank.
        String accountStr = TextUtils.isEmpty(account) ? "已绑定" : account;
        tvAccount.setText(accountStr);

        String tv = "";
        // Local records get wording about the named app remembering the last login, and others get
        // wording about already being logged in there; both color the app name with
        // getKeywordColorString.
        if (unionLoginBean.isLocal) {
            tv = "<font color='" + getKeywordColorString(context) + "'>" + "「 " + appName + " 」" + "</font>" + "记录您上次登录帐号";
        } else {
            tv = "您已在" + "<font color='" + getKeywordColorString(context) + "'>" + "「 " + appName + " 」" + "</font>" + "登录以下帐号";
        }
        tvMsg.setText(Html.fromHtml(tv));
        tvAccount.getPaint().setFakeBoldText(true);

    }


    public static void start(Context context) {
        Intent intent = new Intent(context, GuideLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initLogic, which uses it for resource lookups and the keyword color.
        context = this;
        loginType = UserController.getInstance().getLoginType(this);
        loginStyle = UserController.getInstance().getLoginStyle(this);
        titleBarCommon.setVisibility(View.GONE);

        tvAccount = findViewById(R.id.tv_account);
        tvMsg = findViewById(R.id.tv_msg);
        TextView btnOk = findViewById(R.id.btn_ok);
        TextView tvSwitch = findViewById(R.id.tv_switch);
        TextView tvPass = findViewById(R.id.tv_pass);
        ivAvator = findViewById(R.id.iv_avatar);

        btnOk.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        tvPass.setOnClickListener(this);

        // initLogic may call finish and return early, but the controller below is still created,
        // so onDestroy and onResume always have one to call.
        initLogic();
        controller = new ShareLoginController(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resume();
    }

    /**
     * 联合登陆结果事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnionLoginEvent(LoginFlag event) {
        // A disabled flag opens the regular login page while this screen stays open, and an
        // enabled flag just closes it.
        if (!event.isEnabled()) {
            goToLogin();
        } else {
            finish();
        }
    }

}
