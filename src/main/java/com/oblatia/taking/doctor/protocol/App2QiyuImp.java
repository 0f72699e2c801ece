package com.oblatia.taking.doctor.protocol;

import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

/**
 * Returns fixed defaults except for the user id and the privacy flag; backToMainActivity opens
 * the main screen.
 */
@Protocol("App2Qiyu")
public class App2QiyuImp {

    public boolean youpinIsNeedInitQiyu() {
        return false;
    }


    public int getUserId() {
        return UserController.getInstance().getUserId(AppContextHolder.getContext());
    }

    /**
     * Opened from a customer-service notification with no screen behind it: the main screen starts
     * first (as the doctor copy of QiyuNotificationTranslucentActivity did inline).
     */
    public void backToMainActivity() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.oblatia.taking.doctor.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context argument is ignored; the answer comes from the shared privacy controller.
     */
    public boolean isAgreedFirstPP(Context context) {
        return UserPrivacyPolicyController.getInstance().isAcceptedFirstStart();
    }

    public int getIdentifyValue() {
        return 0;
    }
}
