/*
 * Builds the protocol info attached to login requests. The constructor fills the fixed fields once
 * through ProtocolInfo, and fillProtocolInfo adds the per-request token, token flag, user
 * identity, device info and a fresh client info. The device info is routed through an aspect: a
 * JoinPoint made from the static part set up at class load and a DeviceInfoClosure go to the
 * advice, which may run the closure to reach getChannelInfo.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 非自有账号-网络请求protocolInfo
 */
public class TravelerHttpProtocolHelper {
    DefaultHttpProtocol protocolInfo;
    private Context context;

    public TravelerHttpProtocolHelper(Context context) {
        this.context = context;
        protocolInfo = new ProtocolInfo(context);
    }

    public DefaultHttpProtocol getProtocolInfo() {
        return protocolInfo;
    }

    /**
     * Mutates and returns the same object passed in, preferring the real token. Example: real
     * token empty and virtual token "v" gives auth token "v" with flag 1, and a non-empty real
     * token gives that token with flag 0. Both empty give an empty token with flag 1.
     */
    public static DefaultHttpProtocol fillProtocolInfo(Context context,
                                                       DefaultHttpProtocol protocolInfo) {
        UserManager userManager = UserManager.getInstance();
        String virtualToken = userManager
                .getVirtualToken();
        if (StringUtils.isEmpty(virtualToken)) {
            virtualToken = "";
        }
        String realToken = userManager.getRealToken();
        if (StringUtils.isEmpty(realToken)) {
            realToken = "";
        }
        int userIdentify = UserManager.getInstance().getUserIdentify(context);
        String otherModulesTokenName = "";

        if (TextUtils.isEmpty(realToken)) {
            protocolInfo.setVirtualTokenFlag(1);
            otherModulesTokenName = virtualToken;
        } else {
            protocolInfo.setVirtualTokenFlag(0);
            otherModulesTokenName = realToken;
        }

        protocolInfo.setAuthToken(otherModulesTokenName);
        protocolInfo.setUserIdentify(String.valueOf(userIdentify)); // 用户身份
        // ChannelUtil.getStatisticInfo 的调用经由切面处理
        protocolInfo.setDeviceInfo((String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new DeviceInfoClosure(new Object[]{context, Factory.makeJP(staticPart, null, null, context)}).linkClosureAndJoinPoint(0)));// 设置设备标识
        protocolInfo.setClientInfo(ChannelUtil.getClientInfo(context));
        return protocolInfo;
    }

    // 切面闭包中执行的原始调用
    static final String getChannelInfo(Context context, JoinPoint joinPoint) {
        return ChannelUtil.getStatisticInfo(context);
    }

    private static void initStaticPart() {
        Factory factory = new Factory("TravelerHttpProtocolHelper.java", TravelerHttpProtocolHelper.class);
        staticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context", "context", "", "java.lang.String"), 47);
    }

    public static class ProtocolInfo extends DefaultHttpProtocol {

        public ProtocolInfo(Context ctx) {
            super(ctx);
            setVersion(String.valueOf(AppInfoUtil.getPackageInfo(ctx).versionName)); // 设置版本
            setBizCode(BizHelper.getInstance().getBizCode() + ""); // 设置业务号
            setChannel(ChannelUtil.getChannel(ctx)); // 设置渠道号
            setPlatform(DeviceUtils.getPlatform(ctx)); // 平台
            setClientInfo(ChannelUtil.getClientInfo(ctx));
        }

    }

    /**
     * The null initializer runs before the static block below because of textual order; moving the
     * block above this line would reset staticPart to null after initStaticPart set it.
     */
    private static JoinPoint.StaticPart staticPart = null;

    static {
        initStaticPart();
    }
}
