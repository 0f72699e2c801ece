/*
 * Holds the flags, title and extras that describe how a login screen should behave, as public
 * mutable fields read and set directly. The constructors preset only the splash and silent flags;
 * every other field keeps its declared default.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;

public class LoginOptions {
    /**
     * 是否静默登陆
     */
    public boolean isSilent = false;
    /**
     * 是否需要弹框绑定机制
     */
    public boolean isNeedBind = false;
    /**
     * 是否自动显示UserPolicyDialog
     */
    public boolean isShowProtocol = false;
    /**
     * 是否跳过密码验证码环节
     */
    public boolean isSkipVerify = false;
    /**
     * 是否启动后展示海报弹窗，默认是
     */
    public boolean isShowSplash = true;
    /**
     * 通过sms登录
     */
    public boolean isFromSms;

    /**
     * Defaults to false, like the other uncommented flags, since no constructor sets it.
     */
    public boolean isFromThirdLogin;
    /**
     * 是否需要动画
     */
    public boolean isAnimated = true;

    @Deprecated
    public boolean isLegacy = false;
    /**
     * 如果登陆成功后立即销毁当前页面
     */
    public boolean isAutoFinish = false;
    /**
     * 是否需要锁屏
     */
    public boolean isLocked = false;
    /**
     * Starts as an empty string rather than null.
     */
    public String title = "";
    /**
     * Created eagerly, so callers can put values into it without creating a Bundle first.
     */
    public Bundle extras = new Bundle();

    public boolean isPrivate = false;

    /**
     * Sets only these two flags; isAnimated stays true and the remaining flags stay false.
     */
    public LoginOptions(boolean isShowSplash, boolean isSilent) {
        this.isShowSplash = isShowSplash;
        this.isSilent = isSilent;
    }

    public LoginOptions(boolean isShowSplash) {
        this.isShowSplash = isShowSplash;
    }

    public LoginOptions() {
    }
}
