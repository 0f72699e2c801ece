package com.oblatia.framework.share.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app keys of the platforms that need one. Each such platform has an entry from the start,
 * holding an empty key until one is set; ShareManager refuses a platform whose entry has no key.
 * No key ships with the sources. SMS, Taobao and the identity auth have no entry.
 */
public class PlatformConfig {
    public static final Map<SHARE_MEDIA, AppKeyConfig> appKeys = new HashMap<>();

    static {
        appKeys.put(SHARE_MEDIA.SINA, new SinaConfig(SHARE_MEDIA.SINA));
        appKeys.put(SHARE_MEDIA.QQ, new TencentConfig(SHARE_MEDIA.QQ));
        appKeys.put(SHARE_MEDIA.QZONE, new TencentConfig(SHARE_MEDIA.QZONE));
        appKeys.put(SHARE_MEDIA.WEIXIN, new SimpleAppKeyConfig(SHARE_MEDIA.WEIXIN));
        appKeys.put(SHARE_MEDIA.WEIXIN_CIRCLE, new SimpleAppKeyConfig(SHARE_MEDIA.WEIXIN_CIRCLE));
        appKeys.put(SHARE_MEDIA.XHS, new XhsAppKeyConfig(SHARE_MEDIA.XHS));
        appKeys.put(SHARE_MEDIA.DOUYIN, new SimpleAppKeyConfig(SHARE_MEDIA.DOUYIN));
        appKeys.put(SHARE_MEDIA.DINGTALK, new SimpleAppKeyConfig(SHARE_MEDIA.DINGTALK));
    }

    public static AppKeyConfig getAppKeyConfig(SHARE_MEDIA platform) {
        return appKeys.get(platform);
    }

    public static Platform getPlatform(SHARE_MEDIA platform) {
        return (Platform) appKeys.get(platform);
    }

    public abstract static class AppKeyConfig {
        private final SHARE_MEDIA name;

        AppKeyConfig(SHARE_MEDIA name) {
            this.name = name;
        }

        public SHARE_MEDIA getName() {
            return name;
        }

        public abstract boolean isValid();
    }

    /** A platform entry keyed by one app key. */
    public static class Platform extends AppKeyConfig {
        public String appKey = "";

        Platform(SHARE_MEDIA name) {
            super(name);
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(appKey);
        }
    }

    public static class SimpleAppKeyConfig extends Platform {
        SimpleAppKeyConfig(SHARE_MEDIA name) {
            super(name);
        }
    }

    public static class SinaConfig extends Platform {
        SinaConfig(SHARE_MEDIA name) {
            super(name);
        }
    }

    public static class XhsAppKeyConfig extends Platform {
        XhsAppKeyConfig(SHARE_MEDIA name) {
            super(name);
        }
    }

    /** QQ and Qzone are keyed by the QQ app id. */
    public static class TencentConfig extends Platform {
        public String appId = "";

        TencentConfig(SHARE_MEDIA name) {
            super(name);
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(appId);
        }
    }
}
