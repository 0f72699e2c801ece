package com.oblatia.ecobase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.manager.TbUserManager;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.weixin.WeixinHandler;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

/** What the shop asks of other modules: the Taobao sign-in, WeChat mini programs, permissions. */
public class ProxyUtils {

    public static boolean isLoggedIn(Context context) {
        return TbUserManager.getInstance().isLogin();
    }

    /** Opens a page of a WeChat mini program through the share module's WeChat handler. */
    public static void openWxMiniProgram(Context context, String userName, String path) {
        WeixinHandler handler = new WeixinHandler();
        handler.init(context.getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        handler.openMiniProgram(userName, path, 0);
    }

    /** The permissions the web page asked about last, told to it again after a request. */
    public static void onPermissionChecked(Context context) {
        String uri = ConfigStore.getInstance().getString("sheep_permissions_arrays_url");
        if (!TextUtils.isEmpty(uri)) {
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(),
                    "/update/permission", PermissionChecker.checkPermissions(uri));
        }
    }
}
