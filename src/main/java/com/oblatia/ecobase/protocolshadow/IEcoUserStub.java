package com.oblatia.ecobase.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.model.LoginCallback;
import com.oblatia.ecobase.listener.BindPhoneListener;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.views.RoundedImageView;

/**
 * ecouser模块给其他模块提供服务的接口
 */
@ProtocolShadow("EcoUser")
public interface IEcoUserStub {

    /**
     * 获取当前用户virtualUserId
     * @return virtualUserId
     */
    long getVirtualUserId();

    /**
     * 获取当前用户realUserId
     * @return realUserId
     */
    long getRealUserId();

    /**
     * 获取虚拟token
     * @return virtualToken
     */
    String getVirtualToken();

    /**
     * 获取真实token
     * @return realToken
     */
    String getRealToken();

    /**
     * 用户所有信息的统一登出
     */
    void userLogout();

    /**
     * 当前是否已经登录
     * @return true-已登录 false-未登录
     */
    boolean isLogin();

    /**
     * 是否绑定手机
     */
    boolean isBindPhone();

    /**
     * 绑定手机号
     */
    void bindPhone(Context context, BindPhoneListener cart);

    /**
     * 登录流程管理
     */
    void handleLogin(Context context, boolean autoLogin, LoginCallback callback);

    /**
     * 获取登录账号的类型
     * @return 登录方式名称String
     */
    String getLoginTypeName();

    /**
     * 获取昵称
     */
    String getMeetNickName();

    /**
     * 获取头像
     */
    String getMeetAvatar();

    /**
     * 获取签名
     */
    String getMeetSignature();

    /**
     * 展示个人头像
     */
    void showMyHeadPhoto(Activity activity, RoundedImageView view, int round);
}
