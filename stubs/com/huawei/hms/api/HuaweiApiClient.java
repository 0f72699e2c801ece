package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Huawei HMS push (not served by Maven Central; HMS comes from Huawei's own repository and
 * talks to the device's HMS Core service, which is not rebuilt here). A connection always fails with SERVICE_MISSING.
 */
public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private OnConnectionFailedListener failedListener;

    public void connect(Activity activity) {
        if (failedListener != null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * No HMS app id is configured here.
     */
    public String getAppID() {
        return "";
    }

    public static class Builder {
        private final HuaweiApiClient client = new HuaweiApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }
}
