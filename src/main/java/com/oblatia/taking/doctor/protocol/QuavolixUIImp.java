/*
 * Implements the IUI contract registered as "IUIFunction". Only three methods compute anything.
 * getUserInfo collects the nickname and avatar from the user controllers, isAcceptedPrivancy reads
 * the privacy controller's first-start flag, and getRNH5Source asks a ReactActivity for its H5
 * source. The remaining methods are empty or return fixed values.
 */
package com.oblatia.taking.doctor.protocol;

import android.app.Activity;
import android.graphics.Typeface;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.quavolix.android.react.ui.ReactActivity;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

import java.util.HashMap;
import java.util.Map;

@Protocol("IUIFunction")
public class QuavolixUIImp implements IUI {

    @Override
    public void startLocation(ResultCallback resultCallback) {

    }

    @Override
    public boolean getIsNightMode() {
        return false;
    }

    @Override
    public Typeface getBoldTypeface() {
        return null;
    }

    @Override
    public Typeface getNormalTypeface() {
        return null;
    }

    @Override
    public Map<String, Object> getUserInfo() {
        // The keys are "nickName" and "avatar". A fresh map is built on every call, so callers may
        // modify it.
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", UserController.getInstance().getNickName(AppContextHolder.getContext()));
        map.put("avatar", UserPhotoManager.getInstance().getAvatarUrl(AppContextHolder.getContext()));
        return map;
    }

    @Override
    public Map<String, Object> getAppInfo() {
        // Unlike getOtherInfo, which returns an empty map, this method returns null, so callers
        // must check for null.
        return null;
    }

    @Override
    public Map<String, Object> getOtherInfo() {
        return new HashMap<>();
    }

    @Override
    public String getCurrentBabyOutStr() {
        return "";
    }

    @Override
    public String getTbUserId() {
        return "";
    }

    @Override
    public void jumpToSetHospital() {

    }

    @Override
    public boolean isAcceptedPrivancy() {
        return UserPrivacyPolicyController.getInstance().isAcceptedFirstStart();
    }

    @Override
    public String getRNH5Source(Activity activity) {
        // A null activity, or one that is not a ReactActivity, gives an empty string rather than
        // null.
        if (activity == null) {
            return "";
        }

        if (activity instanceof ReactActivity) {
            ReactActivity reactActivity = (ReactActivity) activity;
            return reactActivity.getH5Source();
        }

        return "";
    }
}
