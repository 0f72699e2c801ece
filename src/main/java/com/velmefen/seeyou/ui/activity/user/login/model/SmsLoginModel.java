/*
 * Holds the check state of the SMS login for one number. verifyBeforeSend sends LoginTask2 with
 * type "1" and either calls onVerified when the check passes or opens the security page. An
 * AccountEvent 17 for the same phone and country code then sets verified and calls onVerified.
 * login sends LoginTask with the ticket the last check stored.
 */
package com.velmefen.seeyou.ui.activity.user.login.model;

import android.app.Activity;
import android.text.TextUtils;

import com.velmefen.seeyou.account.model.SecurityCheckResult;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask2;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.ui.gray.ToastUtil;

/**
 * The SMS login of the new login style: before a code is sent the number is checked (type "1"),
 * and a number that needs the security page is verified there first (AccountEvent 17 tells it
 * passed). The check's ticket goes with the login. Changing the number asks for a new check.
 */
public class SmsLoginModel {
    private String phone = "";
    private String countryCode = "";
    private boolean verified;
    /**
     * Ticket from the last check. It is "" until a check reports and is cleared by updatePhoneInfo
     * when the number or code changes.
     */
    private String ticket = "";

    public void updatePhoneInfo(String phone, String countryCode) {
        if (!TextUtils.equals(this.phone, phone) || !TextUtils.equals(this.countryCode, countryCode)) {
            verified = false;
            ticket = "";
        }
        this.phone = phone;
        this.countryCode = countryCode;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * This method does not read verified; each call sends a new check.
     */
    public void verifyBeforeSend(final Activity activity, String phone, String countryCode, final Runnable onVerified) {
        LoginTask2 task = new LoginTask2(activity);
        task.setResultHandler(new ResultHandler() {
            @Override
            public void onResult(Object result) {
                if (!(result instanceof SecurityCheckResult)) {
                    return;
                }
                SecurityCheckResult check = (SecurityCheckResult) result;
                // The ticket is stored before the branch, so a login after the security page still
                // carries it.
                ticket = check.ticket;
                // Only code 1 with a non-empty URL opens the security page. Every other result
                // marks the number verified and runs onVerified at once.
                if (check.code == 1 && !TextUtils.isEmpty(check.verifyUrl)) {
                    ToastUtil.show(activity.getApplicationContext(), "请进行安全验证");
                    DilutionRouter.getInstance().open(check.verifyUrl);
                } else {
                    verified = true;
                    onVerified.run();
                }
            }
        });
        task.request(phone, "1", countryCode);
    }

    public void handleAccountEvent(AccountEvent event, String phone, String countryCode, Runnable onVerified) {
        // Phone and country code must both match the stored ones, so an event arriving after the
        // number was edited is ignored.
        if (event.type == 17 && TextUtils.equals(this.phone, phone) && TextUtils.equals(this.countryCode, countryCode)) {
            verified = true;
            onVerified.run();
        }
    }

    public void login(Activity activity, String phone, String smsCode, String countryCode) {
        // login does not check verified; the ticket is "" if no check has reported for the current
        // number.
        new LoginTask(activity).request(phone, smsCode, countryCode, ticket);
    }
}
