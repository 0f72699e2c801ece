/*
 * Keeps the check state for one phone number. updatePhoneInfo stores the number and country code,
 * and any change to them clears the verified flag and the ticket. login sends the LoginTask2 check
 * unless the number is already verified. A passed check, or an AccountEvent 18 for the stored
 * phone, sets verified and sends PhoneLoginTask with the stored ticket. handleAccountEvent matches
 * against the stored phone, so updatePhoneInfo must be called as the fields change.
 */
package com.velmefen.seeyou.ui.activity.user.login.model;

import android.app.Activity;
import android.text.TextUtils;

import com.velmefen.seeyou.account.model.SecurityCheckResult;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask2;
import com.velmefen.seeyou.ui.activity.user.task.PhoneLoginTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.ui.gray.ToastUtil;

/**
 * The phone-and-password login of the new login style: the number is checked first (type "3");
 * one that needs the security page logs in once that page has passed (AccountEvent 18). The
 * check's ticket goes with the login.
 */
public class PasswordLoginModel {
    private String phone = "";
    private String countryCode = "";
    private boolean verified;
    /**
     * Ticket from the last check that reported. It stays "" until then and is cleared whenever the
     * number or country code changes.
     */
    private String ticket = "";

    public void updatePhoneInfo(String phone, String countryCode) {
        // TextUtils.equals treats two nulls as equal. Changing only the country code, for example
        // 86 to 852 with the same phone, still resets verification.
        if (!TextUtils.equals(this.phone, phone) || !TextUtils.equals(this.countryCode, countryCode)) {
            verified = false;
            ticket = "";
        }
        this.phone = phone;
        this.countryCode = countryCode;
    }

    public void login(final Activity activity, final String phone, final String password, final String countryCode) {
        // Once verified, later taps skip the check and reuse the ticket, so retrying a wrong
        // password sends no second check.
        if (verified) {
            doLogin(activity, phone, password, countryCode);
            return;
        }
        LoginTask2 task = new LoginTask2(activity);
        task.setResultHandler(new ResultHandler() {
            @Override
            public void onResult(Object result) {
                // Any other result is dropped, so nothing logs in and verified stays false.
                if (!(result instanceof SecurityCheckResult)) {
                    return;
                }
                SecurityCheckResult check = (SecurityCheckResult) result;
                // The ticket is stored before the branch, so a login started later by event 18
                // still sends it.
                ticket = check.ticket;
                // Code 1 with a URL opens the security page and leaves verified false. Code 1
                // without a URL, or any other code, counts as passed.
                if (check.code == 1 && !TextUtils.isEmpty(check.verifyUrl)) {
                    ToastUtil.show(activity.getApplicationContext(), "请进行安全验证");
                    DilutionRouter.getInstance().open(check.verifyUrl);
                } else {
                    verified = true;
                    doLogin(activity, phone, password, countryCode);
                }
            }
        });
        task.request(phone, "3", countryCode);
    }

    public void handleAccountEvent(Activity activity, AccountEvent event, String phone, String password, String countryCode) {
        // Only the phone is matched against the stored one. The country code given here is passed
        // to the login but not compared.
        if (event.type == 18 && TextUtils.equals(this.phone, phone)) {
            verified = true;
            doLogin(activity, phone, password, countryCode);
        }
    }

    private void doLogin(Activity activity, String phone, String password, String countryCode) {
        // The ticket is read when the login is sent, so it is whatever the last check stored.
        new PhoneLoginTask(activity).launch(phone, password, countryCode, ticket);
    }
}
