/*
 * Hosts a single re-login fragment chosen from the static last-user fields. Third-party types get
 * ReLoginThirdFragment and "email" gets ReLoginEmailFragment. Any other type gets the one-key
 * fragment only when the SSO checks and a phone suffix match all hold; otherwise it gets the phone
 * fragment. Activity results are also forwarded to SocialService.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.oblatia.framework.share.SocialService;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.activity.PeriodBaseFragment;

public class ReLoginActivity extends PeriodBaseActivity {
    private static final String TAG = "ReLoginActivity";

    /**
     * Static and empty by default. An empty type falls through to the one-key or phone branch.
     * ReLoginOnekeyFragment displays LAST_USER_PHONE.
     */
    public static String LAST_USER_TYPE = ""; // sina wechat qq email
    public static String LAST_USER_PHONE = "";
    public static String LAST_USER_IMG = "";

    private void setupFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PeriodBaseFragment f;
        if (LAST_USER_TYPE.equals("sina")
                || LAST_USER_TYPE.equals("wechat")
                || LAST_USER_TYPE.equals("qq")) {
            f = new ReLoginThirdFragment();
        } else if (LAST_USER_TYPE.equals("email")) {
            f = new ReLoginEmailFragment();
        } else {
            // Takes the last four characters of com.cmic.sso.c.a.i as an integer and checks
            // whether LAST_USER_PHONE ends with its decimal text. Any exception leaves needOnekey
            // false.
            boolean needOnekey = false;
            try {
                String number = com.cmic.sso.c.a.i;
                int suffix = new Integer(number.substring(number.length() - 4, number.length())).intValue();
                // A four-digit value is unchanged by this modulo, but converting back to text
                // drops leading zeros. Example: "0123" becomes "123", so phones ending "5123" also
                // match.
                suffix = suffix % 10000;
                String target = "" + suffix;
                boolean isPhoneMatchCarrier = LAST_USER_PHONE.endsWith(target);
                needOnekey = isPhoneMatchCarrier;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The one-key fragment needs canOneKeyLogin, com.cmic.sso.c.a.h and the suffix match
            // all to be true.
            if (CmccSsoManager.canOneKeyLogin(this)
                    && com.cmic.sso.c.a.h
                    && needOnekey
            ) {
                f = new ReLoginOnekeyFragment();
            }else {
                f = new ReLoginPhoneFragment();
            }
        }

        transaction.replace(R.id.frameContainer, f);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBarCommon.setTitle("");
        titleBarCommon.getViewBottomLine().setVisibility(View.GONE);

        // Runs before setupFragment, which reads canOneKeyLogin and the com.cmic.sso values.
        CmccSsoManager.getInstance().initCmcc();

        setupFragment();

        getParentView().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
