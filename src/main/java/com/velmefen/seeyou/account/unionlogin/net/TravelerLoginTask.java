/*
 * Runs a third-party login on a pool thread and applies the result on the UI thread. onPreExecute
 * shows a cancellable progress dialog, and doInBackground signs the user id and sends it with the
 * bean's token through TravelerLoginManager. onPostExecute closes the dialog and finishes a
 * UnionLoginActivity host. It then completes login, optionally after partner authorization, or
 * shows the server message; a LoginFlag event reports success as true or failure as false.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.TokenHasher;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.unionlogin.LoginFlag;
import com.velmefen.seeyou.account.unionlogin.UnionLoginActivity;
import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.velmefen.seeyou.ui.account.login.partner.PartnerAuthHelper;
import com.velmefen.seeyou.ui.activity.user.task.ThreadPoolTask;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.HashUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class TravelerLoginTask extends ThreadPoolTask<Void, Void, HttpResult> {

    private String userId;
    /**
     * Held weakly so the task does not keep a closed activity alive.
     */
    private WeakReference<Activity> activityRef;
    private UnionLoginBean bean;

    public TravelerLoginTask(Activity activity, UnionLoginBean bean) {
        activityRef = new WeakReference<Activity>(activity);
        this.bean = bean;
        userId = bean.mUserId;
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    private Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * Reads the birthday and the getUserMcDate value before completeLogin saves the token and
     * stores the bean's user type. completeLogin swallows its own exceptions, so LoginFlag(true)
     * is posted even if saving fails.
     */
    private void onLoginSucceeded(String token, Context context) {
        UserController userController = UserController.getInstance();
        int userBirthday = userController.getUserBirthday(context);
        int userMcDate = userController.getUserMcDate(context);
        AccountPrefs.getInstance(context).setUserType(bean.getUserType());
        completeLogin(context, token, userBirthday, userMcDate);
        EventBus.getDefault().post(new LoginFlag(true));
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        String signature = TokenHasher.computeSignature(userId, "YOUR_SIGN_KEY");
        String token = bean.mToken;
        // Uses the application context, so the request does not depend on the host activity.
        Context context = getContext();
        return new TravelerLoginManager(context).login(
                new HttpHelper(),signature, token);
    }

    /**
     * Returns the first six upper-case characters of the digest of key + loginType, or "" if
     * hashing or the substring throws.
     */
    public String computeCode(String key, String loginType) {
        try {
            return HashUtils.digest(key + loginType).toUpperCase()
                    .substring(0, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(final HttpResult result) {
        super.onPostExecute(result);
        ErrorDialogUtil.dismiss(getActivity());

        // Only a UnionLoginActivity host is finished; other hosts stay open.
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof UnionLoginActivity) {
                activity.finish();
            }
        }

        try {
            final Context context = getContext();
            if (HttpResult.isSuccess(result)) {
                // 第三方登录成功返回的token
                final String token = result.getResult().toString();
                // When partner authorization is needed, onLoginSucceeded runs only from its
                // callback; otherwise it runs at once.
                boolean enablePartnerAuth = PartnerAuthHelper.needPartnerAuth(context, token); // token判断
                if(enablePartnerAuth){
                    PartnerAuthHelper.startPartnerAuth(context, AccountPrefs.getInstance(context), token, 1, new ActionCallback() {
                        @Override
                        public void call() {
                            onLoginSucceeded(token, context);
                        }
                    });
                }else{
                    onLoginSucceeded(token, context);
                }
            } else {
                // Any exception in either branch is printed and swallowed, in which case no
                // LoginFlag is posted.
                String message = AccountHttpManager
                        .getResponseMessage(result);
                ToastUtil.show(getContext(), message);

                EventBus.getDefault().post(new LoginFlag(false));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the token before syncing the given dates; exceptions are printed and swallowed.
     */
    public void completeLogin(Context context, String loginToken, int birthday, int menstruation) {
        try{
            ToastUtil.show(context, "登录成功");
            LoginController loginController = LoginController.getInstance();
            loginController.saveLoginInfo(true, false, context, loginToken);
            loginController.syncUserDates(context, birthday, menstruation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final Activity activity = getActivity();
        // Cancelling the dialog finishes the host activity but does not cancel this task.
        ErrorDialogUtil.show(activity,
                AppContextHolder.getContext().getResources()
                        .getString(R.string.logging),
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
    }

}
