package com.oblatia.taking.doctor.protocol;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

/**
 * Returns fixed defaults except for the user id and the privacy flag.
 */
@Protocol("App2Qiyu")
public class App2QiyuImp {

    public boolean youpinIsNeedInitQiyu() {
        return false;
    }


    public int getUserId() {
        return UserController.getInstance().getUserId(AppContextHolder.getContext());
    }

    public void backToMainActivity() {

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
