package com.oblatia.ecobase.protocolshadow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.listener.TaeLoginListener;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.base.VelmefenFragment;

import java.util.Map;

/**
 * 阿里百川协议接口
 */
@ProtocolShadow("EcoAliTae")
public interface IEcoAliTaeStub {

    /**
     * 获取购物车淘宝fragment
     */
    EcoBaseFragment getSheepCartFragment();

    /**
     * 获取淘宝fragment
     */
    VelmefenFragment getTaeFragment(Context context, int row, Map<String, Object> params);

    /**
     * 阿里百川登录
     */
    void taeLogin(Context activity, TaeLoginListener cart);

    /**
     * 阿里百川登出
     */
    void taeLogout(Context context, TaeLoginListener cart);

    /**
     * 测试淘宝退出
     */
    void testTaeLogout(Context context);

    /**
     * 获取登录用户信息
     */
    TbSessionDo getCurrentUser();

    /**
     * 获取淘宝userid
     */
    String getCurrentUserID();

    /**
     * 获取淘宝用户名
     */
    String getAlibcUserNick();

    /**
     * 显示加车弹窗
     */
    void showEcoAddToCartDialog(Activity activity, NotificationDo item);

    /**
     * 当前是否登录的包含淘宝id的用户
     */
    boolean isLogin();

    /**
     * 页面返回结果回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
