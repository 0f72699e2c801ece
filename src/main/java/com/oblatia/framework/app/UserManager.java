package com.oblatia.framework.app;

import android.content.Context;

import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * The framework's view of the signed-in user. Ids, tokens and modes come from the app through the
 * IFramework protocol; the OAID is kept here once collected.
 */
public class UserManager {
    private static volatile UserManager instance;
    private String oaid;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public static UserManager getCurrentUser() {
        return getInstance();
    }

    private IFramework framework() {
        return ProtocolInterpreter.getDefault().create(IFramework.class);
    }

    public long getRealUserId() {
        return framework().getRealUserId();
    }

    public long getVirtualUserId() {
        return framework().getVirtualUserId();
    }

    /**
     * The real user id once signed in, else the virtual (device) user id.
     */
    public long getUserId() {
        long realUserId = getRealUserId();
        return realUserId > 0 ? realUserId : getVirtualUserId();
    }

    /**
     * The signed-in account's id as text, or "" while only the virtual (device) user exists.
     */
    public String readLoginId() {
        long realUserId = getRealUserId();
        return realUserId > 0 ? String.valueOf(realUserId) : "";
    }

    /**
     * The number that keys the current login's own settings (KgSettings, VipSimpleMode) and tells
     * a user switch (SegmentEventBusHelper): the current user id.
     */
    public long readLoginTime() {
        return getUserId();
    }

    public long getUserId(Context context) {
        return getUserId();
    }

    /**
     * The user's community nickname: the shared copy the account's preferences keep of it.
     */
    public String getUserCircleNickName(Context context) {
        return PreferenceUtils.getString("circle_nick_name", context);
    }

    public long getUid() {
        return getUserId();
    }

    public int getUserIdentify(Context context) {
        return (int) getUserId();
    }

    public String getRealToken() {
        return framework().getRealToken();
    }

    public String getVirtualToken() {
        return framework().getVirtualToken();
    }

    /**
     * The real token once signed in, else the virtual one.
     */
    public String getToken() {
        String token = getRealToken();
        return token != null && token.length() > 0 ? token : getVirtualToken();
    }

    public String getAuth() {
        return getToken();
    }

    public String getDeviceToken() {
        return getVirtualToken();
    }

    public int getMode() {
        return framework().getMode();
    }

    public int getThemeId() {
        return framework().getThemeId();
    }

    public String getBabyBirthday() {
        return framework().getBabyBirthday();
    }

    public boolean isYoungMode() {
        return framework().isYoungMode();
    }

    public boolean isOpenPersonalRecommand() {
        return framework().isOpenPersonalRecommand();
    }

    public boolean isOpenAdRecommand() {
        return framework().isOpenAdRecommand();
    }

    public boolean isOpenEcoRecommend() {
        return framework().isOpenEcoRecommend();
    }

    public void showToastAction(Context context, String message) {
        framework().showToastAction(context, message);
    }

    public void onOssFail(UploadParams uploadParams, UnUploadPicModel model, String errorMsg, String newCallbackId) {
        framework().onOssFail(uploadParams, model, errorMsg, newCallbackId);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        if (oaid == null || oaid.length() == 0) {
            return framework().getOaid();
        }
        return oaid;
    }
}
