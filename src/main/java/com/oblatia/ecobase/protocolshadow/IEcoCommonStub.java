package com.oblatia.ecobase.protocolshadow;

import android.view.View;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * 公共协议方法
 */
@ProtocolShadow("EcoCommon")
public interface IEcoCommonStub {

    /**
     * 设置快速点击白名单
     */
    void addMuchClickViewWhiteList(View view);

    /**
     * 移除快速点击白名单
     */
    void removeMuchClickViewWhiteList(View view);

    /**
     * 是否展示优品tab
     */
    boolean isShowYoupinTab();

    /**
     * 是否展示电商tab
     */
    boolean isShowEcoTab();

    /**
     * 获取七鱼消息列表未读数
     */
    int getQiyuUnreadCount();

    /**
     * 是否是首页title bar b测方案
     */
    boolean isHomeTitleBarBTest();

    /**
     * 是否展示签到金豆样式
     */
    boolean showSignGoldBeansStyle();

    /**
     * 发送flutter事件
     */
    void sendFlutterEvent(String event);
}
