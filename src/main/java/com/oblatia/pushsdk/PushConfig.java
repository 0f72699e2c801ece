/*
 * Holds the credentials the push channels need, built through a fluent Builder whose build step
 * checks them. The private constructor copies the builder's four values, requires both xiaomiAppId
 * and xiaomiAppKey, and calls ToastUtil.showToast when the oppo key or secret is missing while
 * push is enabled in ConfigManager. build turns any failure in the constructor into a null result,
 * so callers must check for null. Setters on the built object change values without any check.
 */
package com.oblatia.pushsdk;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;

public class PushConfig {

    /**
     * Defaults to an empty string, but the setters accept null; TextUtils.isEmpty treats both null
     * and "" as missing.
     */
    @Nullable
    private String xiaomiAppId = "";
    @Nullable
    private String xiaomiAppKey = "";
    @Nullable
    private String oppoAppKey = "";
    @Nullable
    private String oppoSecret = "";


    public static final class Builder {
        @Nullable
        private String xiaomiAppId = "";
        @Nullable
        private String xiaomiAppKey = "";
        @Nullable
        private String oppoAppKey = "";
        @Nullable
        private String oppoSecret = "";

        public Builder() {
        }

        /**
         * Catches every Throwable from the constructor, including the RuntimeException for missing
         * xiaomi values, prints it and returns null instead of a config.
         */
        public final PushConfig build() {
            try {
                return new PushConfig(this);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }

        @Nullable
        public final String getXiaomiAppId() {
            return this.xiaomiAppId;
        }

        public final void setXiaomiAppId(@Nullable String appId) {
            this.xiaomiAppId = appId;
        }

        @Nullable
        public final String getXiaomiAppKey() {
            return this.xiaomiAppKey;
        }

        public final void setXiaomiAppKey(@Nullable String appKey) {
            this.xiaomiAppKey = appKey;
        }

        @Nullable
        public final String getOppoAppKey() {
            return this.oppoAppKey;
        }

        public final void setOppoAppKey(@Nullable String appKey) {
            this.oppoAppKey = appKey;
        }

        @Nullable
        public final String getOppoSecret() {
            return this.oppoSecret;
        }

        public final void setOppoSecret(@Nullable String secret) {
            this.oppoSecret = secret;
        }

        /**
         * The with methods set the same fields as the set methods but return this for chaining, as
         * in builder().withXiaomiAppId(id).withXiaomiAppKey(key).build().
         */
        public final Builder withXiaomiAppId(@Nullable String appId) {
            this.xiaomiAppId = appId;
            return this;
        }

        public final Builder withXiaomiAppKey(@Nullable String appKey) {
            this.xiaomiAppKey = appKey;
            return this;
        }

        public final Builder withOppoAppKey(@Nullable String appKey) {
            this.oppoAppKey = appKey;
            return this;
        }

        public final Builder withOppoSecret(@Nullable String secret) {
            this.oppoSecret = secret;
            return this;
        }
    }

    @Nullable
    public final String getXiaomiAppId() {
        return xiaomiAppId;
    }

    public final void setXiaomiAppId(@Nullable String appId) {
        xiaomiAppId = appId;
    }

    @Nullable
    public final String getXiaomiAppKey() {
        return xiaomiAppKey;
    }

    public final void setXiaomiAppKey(@Nullable String appKey) {
        xiaomiAppKey = appKey;
    }

    @Nullable
    public final String getOppoAppKey() {
        return oppoAppKey;
    }

    public final void setOppoAppKey(@Nullable String appKey) {
        oppoAppKey = appKey;
    }

    @Nullable
    public final String getOppoSecret() {
        return oppoSecret;
    }

    public final void setOppoSecret(@Nullable String secret) {
        oppoSecret = secret;
    }

    private PushConfig(PushConfig.Builder builder) throws Throwable {

        xiaomiAppId = builder.getXiaomiAppId();
        xiaomiAppKey = builder.getXiaomiAppKey();
        oppoAppKey = builder.getOppoAppKey();
        oppoSecret = builder.getOppoSecret();
        // The check runs only after all four fields are copied; an empty id or key, for example an
        // appKey of "", throws here and build then returns null.
        if (TextUtils.isEmpty(xiaomiAppId) || TextUtils.isEmpty(xiaomiAppKey)) {
            throw new RuntimeException("must config xiaomi appId and appKey");
        }

        // Missing oppo values only produce a warning: the object is still built, and the toast is
        // shown only when push is enabled; both calls need the app context from AppContextHolder.
        if ((TextUtils.isEmpty(oppoAppKey) || TextUtils.isEmpty(oppoSecret)) && ConfigManager.getInstance(AppContextHolder.getAppContext()).isPushEnabled()) {
            ToastUtil.showToast(AppContextHolder.getAppContext(), "未设置Oppo Push AppKey and Secret");
        }


    }

    /**
     * Returns a new Builder on each call, with all four fields starting as empty strings.
     */
    public static PushConfig.Builder builder() {
        return new PushConfig.Builder();
    }

}
