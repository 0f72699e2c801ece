/*
 * Holds four vendor key strings filled through a Builder and turned into a PushConfig by the
 * package-private toConfig. The builder writes straight into one instance and build returns that
 * same instance, so a setter called after build still changes the built object.
 */
package com.oblatia.pushsdk;

/**
 * The vendor keys the app hands to PushSDK.init (from its manifest meta-data); PushSDK turns them
 * into the PushConfig that PushManager checks.
 */
public class PushSDKInitParams {
    private String xiaomiAppId;
    private String xiaomiAppKey;
    private String oppoAppKey;
    private String oppoSecret;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies each key as it is, nulls included; any check is left to PushConfig's build.
     */
    PushConfig toConfig() {
        return PushConfig.builder()
                .withXiaomiAppId(xiaomiAppId)
                .withXiaomiAppKey(xiaomiAppKey)
                .withOppoAppKey(oppoAppKey)
                .withOppoSecret(oppoSecret)
                .build();
    }

    public static final class Builder {
        /**
         * The one instance that every setter writes into.
         */
        private final PushSDKInitParams params = new PushSDKInitParams();

        public Builder setXiaomiAppId(String appId) {
            params.xiaomiAppId = appId;
            return this;
        }

        public Builder setXiaomiAppKey(String appKey) {
            params.xiaomiAppKey = appKey;
            return this;
        }

        public Builder setOppoAppKey(String appKey) {
            params.oppoAppKey = appKey;
            return this;
        }

        public Builder setOppoSecret(String secret) {
            params.oppoSecret = secret;
            return this;
        }

        /**
         * Nothing is checked here; a key never set stays null.
         */
        public PushSDKInitParams build() {
            return params;
        }
    }
}
