/*
 * Routes authorization, sharing and status queries to per-platform handlers kept in one map from
 * SHARE_MEDIA to PlatformHandler, which the constructor fills. Most public operations first ask
 * ShareChecker whether the context, app key configuration and handler allow the call. They then
 * initialize the handler with the platform's PlatformConfig key before delegating, so a handler is
 * reinitialized on every such request. Results coming back to the host activity are routed to a
 * handler by request code or by intent matching. Several public methods call a differently named
 * handler method, so the delegation noted at each method defines its behaviour.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.share.sdk.country.CountryHandler;
import com.oblatia.framework.share.sdk.dingtalk.QuavolixDingTalkHandler;
import com.oblatia.framework.share.sdk.douyin.DouyinShareHandler;
import com.oblatia.framework.share.sdk.sina.SinaShareHandler;
import com.oblatia.framework.share.sdk.tencent.QQHandler;
import com.oblatia.framework.share.sdk.tencent.QzoneHandler;
import com.oblatia.framework.share.sdk.sms.SmsHandler;
import com.oblatia.framework.share.sdk.taobao.TaobaoHandler;
import com.oblatia.framework.share.sdk.utils.Logger;
import com.oblatia.framework.share.sdk.weixin.WeixinHandler;
import com.oblatia.framework.share.sdk.xhs.XhsShareHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages third-party platform sharing including Sina, QQ, QZone, WeChat,
 * SMS, Taobao, Xiaohongshu and Douyin through registered platform handlers.
 */
public final class ShareManager {
    private Context context;
    /**
     * WEIXIN and WEIXIN_CIRCLE map to one WeixinHandler instance, so state set through one key is
     * seen through the other.
     */
    private final Map<SHARE_MEDIA, PlatformHandler> platformHandlers = new HashMap();
    /**
     * Field initializers run before the constructor body, so the checker gets this same map while
     * it is still empty. It sees the handlers once registerHandlers fills the map.
     */
    private ShareChecker checker = new ShareChecker(this.platformHandlers);

    public ShareManager(Context context) {
        // Only getPlatformHandler uses this context; the other methods initialize handlers with
        // the Activity passed to them.
        this.context = context;
        registerHandlers();
    }

    /**
     * Returns the handler whose getPlatformCode equals the remapped code, or null when none does.
     * For example, reqCode 11101 is looked up as 10104 and 765 as 32973, while unlisted codes are
     * matched unchanged.
     */
    private PlatformHandler findHandlerByCode(int code) {
        // Some platforms report request codes that differ from the handler's own code
        int requestCode = code;
        if (code == 11101) {
            requestCode = 10104;
        } else if (code == 5659 || code == 765 || code == 5650 || code == 10001) {
            requestCode = 32973;
        }
        // A linear scan whose order follows HashMap iteration, which is unspecified, so if two
        // handlers reported the same code, which one is returned is not fixed. hasNext is tested
        // before next, so an empty map returns null.
        Iterator iterator = this.platformHandlers.values().iterator();

        PlatformHandler handler;

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (PlatformHandler) iterator.next();
        } while (handler == null || requestCode != handler.getPlatformCode());

        return handler;
    }

    private PlatformHandler findHandlerByIntent(Intent intent) {
        Iterator iterator = this.platformHandlers.values().iterator();

        PlatformHandler handler;

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            handler = (PlatformHandler) iterator.next();
        } while (handler == null || !handler.matchesIntent(intent));

        return handler;
    }

    /**
     * Called once from the constructor. A platform without an entry here fails checkAppConfig, so
     * each new platform needs a put.
     */
    private void registerHandlers() {
        this.platformHandlers.put(SHARE_MEDIA.SINA, new SinaShareHandler());
        this.platformHandlers.put(SHARE_MEDIA.QZONE, new QzoneHandler());
        this.platformHandlers.put(SHARE_MEDIA.QQ, new QQHandler());
        WeixinHandler weixinHandler = new WeixinHandler();
        this.platformHandlers.put(SHARE_MEDIA.WEIXIN, weixinHandler);
        this.platformHandlers.put(SHARE_MEDIA.WEIXIN_CIRCLE, weixinHandler);
        this.platformHandlers.put(SHARE_MEDIA.SMS, new SmsHandler());
        this.platformHandlers.put(SHARE_MEDIA.TAOBAO, new TaobaoHandler());
        this.platformHandlers.put(SHARE_MEDIA.COUNTRY, new CountryHandler());
        this.platformHandlers.put(SHARE_MEDIA.XHS, new XhsShareHandler());
        this.platformHandlers.put(SHARE_MEDIA.DOUYIN, new DouyinShareHandler());
        this.platformHandlers.put(SHARE_MEDIA.DINGTALK, new QuavolixDingTalkHandler());
    }

    /**
     * Callers may pass a null listener; a no-op listener is then substituted, so checkAuth always
     * receives one. Nothing happens when the checker rejects the call.
     */
    public void authorize(Activity activity, SHARE_MEDIA platform, ShareListener listener) {
        if (this.checker.checkAuthAvailable(activity, platform)) {
            ShareListener internalListener = listener;
            if (listener == null) {
                internalListener = new ShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform, int verifyCode, Map<String, String> params) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int status) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int status, Throwable error) {
                    }
                };
            }

            // get cannot return null here, because checkAppConfig already rejected platforms
            // without a handler.
            this.platformHandlers.get(platform).initialize(activity, PlatformConfig.getAppKeyConfig(platform));
            this.platformHandlers.get(platform).checkAuth(internalListener);
        }

    }

    /**
     * Unlike authorize, the listener is passed on as given. A Sina handler goes through
     * ensureInitAndAuthorize, and every other handler through authorize.
     */
    public void authorizeWithSso(Activity activity, SHARE_MEDIA platform, ShareListener listener) {
        if (this.checker.checkAuthAvailable(activity, platform)) {
            PlatformHandler handler = this.platformHandlers.get(platform);
            handler.initialize(activity, PlatformConfig.getAppKeyConfig(platform));

            if (handler instanceof SinaShareHandler) {
                SinaShareHandler sinaHandler = (SinaShareHandler) handler;
                sinaHandler.ensureInitAndAuthorize(activity, listener);
            } else {
                handler.authorize(listener);
            }
        }
    }

    /**
     * Skips ShareChecker and initializes with the constructor's context, not an Activity. It
     * returns null for unregistered platforms, and with init false it returns the handler
     * uninitialized.
     */
    public PlatformHandler getPlatformHandler(SHARE_MEDIA platform, boolean init) {
        PlatformHandler handler = platformHandlers.get(platform);
        if (handler != null && init) {
            PlatformConfig.AppKeyConfig config = PlatformConfig.getAppKeyConfig(platform);
            handler.initialize(context, config);
        }
        return handler;
    }

    /**
     * Calls getAuthInfo on the handler, after the same checks and listener substitution as
     * authorize.
     */
    public void share(Activity activity, SHARE_MEDIA platform, ShareListener listener) {
        if (this.checker.checkAuthAvailable(activity, platform)) {
            ShareListener internalListener = listener;
            if (listener == null) {
                internalListener = new ShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform, int verifyCode, Map<String, String> params) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int status) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int status, Throwable error) {
                    }
                };
            }

            this.platformHandlers.get(platform).initialize(activity, PlatformConfig.getAppKeyConfig(platform));
            this.platformHandlers.get(platform).getAuthInfo(internalListener);
        }

    }

    /**
     * Returns the handler's getVersion result, or an empty string when the checks fail.
     */
    public String getOpenId(Activity activity, SHARE_MEDIA platform) {
        if (this.checker.checkAuthAvailable(activity, platform)) {
            this.platformHandlers.get(platform).initialize(activity, PlatformConfig.getAppKeyConfig(platform));
            return this.platformHandlers.get(platform).getVersion();
        } else {
            return "";
        }
    }

    /**
     * Returns isReady(); isUserInfoSupported below returns isInstalled() and isShareSupported
     * returns supportsShare(). All three return false when the checks fail.
     */
    public boolean isInstalled(Activity activity, SHARE_MEDIA platform) {
        if (!this.checker.checkAuthAvailable(activity, platform)) {
            return false;
        } else {
            this.platformHandlers.get(platform).initialize(activity, PlatformConfig.getAppKeyConfig(platform));
            return this.platformHandlers.get(platform).isReady();
        }
    }

    public boolean isUserInfoSupported(Activity activity, SHARE_MEDIA platform) {
        if (!this.checker.checkAuthAvailable(activity, platform)) {
            return false;
        } else {
            this.platformHandlers.get(platform).initialize(activity, PlatformConfig.getAppKeyConfig(platform));
            return this.platformHandlers.get(platform).isInstalled();
        }
    }

    public boolean isShareSupported(Activity activity, SHARE_MEDIA platform) {
        if (!this.checker.checkAuthAvailable(activity, platform)) {
            return false;
        } else {
            this.platformHandlers.get(platform).initialize(activity, PlatformConfig.getAppKeyConfig(platform));
            return this.platformHandlers.get(platform).supportsShare();
        }
    }

    /**
     * The lookup uses the remapped code, but the handler receives the original reqCode.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        PlatformHandler handler = this.findHandlerByCode(reqCode);
        if (handler != null) {
            handler.onActivityResult(reqCode, resultCode, intent);
        }

    }

    public void onNewIntent(Intent intent) {
        PlatformHandler handler = this.findHandlerByIntent(intent);
        if (handler != null) {
            handler.onNewIntent(intent);
        }

    }

    /**
     * Performs a share: it sets the request tag, initializes the handler and passes the request's
     * share content. Only checkAuthRequest guards this path, so neither a null activity nor
     * missing authorize support is checked here.
     */
    public void getUserInfo(Activity activity, AuthRequest request, AuthListener listener) {
        // The activity parameter still holds a strong reference, so reference.get() below returns
        // that same activity, or null if null was passed.
        WeakReference<Activity> reference = new WeakReference(activity);
        if (this.checker.checkAuthRequest(request)) {
            AuthListener internalListener = listener;
            if (listener == null) {
                internalListener = new AuthListener() {
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable error) {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                };
            }

            SHARE_MEDIA platform = request.getPlatform();
            PlatformHandler handler = this.platformHandlers.get(platform);
            handler.setRequestTag(request.getTag());
            handler.initialize(reference.get(), PlatformConfig.getAppKeyConfig(platform));

            if (handler instanceof SinaShareHandler) {
                SinaShareHandler sinaHandler = (SinaShareHandler) handler;
                sinaHandler.shareWithInstallCheck(activity, request.getShareContent(), internalListener);
            } else {
                handler.share(request.getShareContent(), internalListener);
            }
        }

    }

    /**
     * Reads the manager's handler map and the static PlatformConfig.appKeys, and logs each
     * rejection through Logger before returning false.
     */
    static class ShareChecker {
        private Map<SHARE_MEDIA, PlatformHandler> platformHandlers;

        public ShareChecker(Map<SHARE_MEDIA, PlatformHandler> handlers) {
            this.platformHandlers = handlers;
        }

        private boolean checkContext(Context context) {
            if (context == null) {
                Logger.error("Context is null");
                return false;
            } else {
                return true;
            }
        }

        private boolean checkAppConfig(SHARE_MEDIA platform) {
            PlatformConfig.AppKeyConfig socialConfig = PlatformConfig.appKeys.get(platform);
            StringBuilder builder;
            // A platform with no entry in appKeys passes this test; only a present entry whose
            // isValid is false is rejected. The handler must still be registered.
            if (socialConfig != null && !socialConfig.isValid()) {
                builder = new StringBuilder();
                builder.append(platform).append(": 没有配置相关的Appkey");
                Logger.error(builder.toString());
                return false;
            } else if (this.platformHandlers.get(platform) == null) {
                builder = new StringBuilder();
                builder.append("没有配置 ").append(platform).append(" 的jar包");
                Logger.error(builder.toString());
                return false;
            } else {
                return true;
            }
        }

        /**
         * Checks run in the order context, configuration, authorize support, and stop at the first
         * failure. Because of that order, the handler fetched below is never null.
         */
        public boolean checkAuthAvailable(Context context, SHARE_MEDIA platform) {
            if (!this.checkContext(context)) {
                return false;
            } else if (!this.checkAppConfig(platform)) {
                return false;
            } else {
                PlatformHandler handler = this.platformHandlers.get(platform);
                if (!handler.supportsAuthorize()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(platform.toString()).append("平台不支持授权,").append("无法完成操作");
                    Logger.warn(builder.toString());
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * request must be non-null, because getPlatform is called on it directly. A null platform
         * is rejected without logging.
         */
        public boolean checkAuthRequest(AuthRequest request) {
            SHARE_MEDIA platform = request.getPlatform();
            return platform == null ? false : this.checkAppConfig(platform);
        }
    }
}
