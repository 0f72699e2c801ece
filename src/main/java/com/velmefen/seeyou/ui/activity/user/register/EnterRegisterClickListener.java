/*
 * Click handler that, on any click, opens the email registration screen using the stored
 * `mContext` of the phone registration screen that owns it.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.view.View;

class EnterRegisterClickListener implements View.OnClickListener {
    final RegisterPhoneActivity activity;

    EnterRegisterClickListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterActivity.enterActivity(activity.mContext);
    }
}
