/*
 * Supplies framework-level values for the "IFrameworkFunction" protocol. Real and virtual user ids
 * and tokens are read from UserController with the application context on every call.
 * showToastAction hands its arguments to ToastUtil. The theme, mode, night-mode, young-mode, baby
 * and recommendation getters return fixed zero, empty or false values.
 */
package com.oblatia.taking.doctor.protocol;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.gray.ToastUtil;

@Protocol("IFrameworkFunction")
public class QuavolixFrameworkImp {


    public int getThemeId() {
        return 0;
    }

    public int getMode() {
        return 0;
    }

    public String getMode2() {
        return "";
    }

    public boolean isNightMode() {
        return false;
    }

    /**
     * Each account getter delegates without caching anything here, so every call asks
     * UserController again.
     */
    public long getRealUserId() {
        return UserController.getInstance().getRealUserId(AppContextHolder.getContext());
    }

    public String getRealToken() {
        return UserController.getInstance().getRealToken(AppContextHolder.getContext());
    }

    public long getVirtualUserId() {
        return UserController.getInstance().getVirtualUserId(AppContextHolder.getContext());
    }

    public String getVirtualToken() {
        return UserController.getInstance().getVirtualToken(AppContextHolder.getContext());
    }

    public boolean isYoungMode() {
        return false;
    }

    public String getBBID() {
        return "";
    }

    public String getBbDay() {
        return "";
    }

    public String getBabyBirthday() {
        return "";
    }

    public boolean isOpenPersonalRecommand() {
        return false;
    }

    public boolean isOpenEcoRecommend() {
        return false;
    }

    public boolean isOpenAdRecommand() {
        return false;
    }

    public void showToastAction(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
