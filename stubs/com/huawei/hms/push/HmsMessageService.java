package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Huawei HMS push (not served by Maven Central; HMS comes from Huawei's own repository and
 * talks to the device's HMS Core service, which is not rebuilt here). The service HMS Core calls with tokens, token errors and messages; nothing calls it here but
 * a host playing HMS Core.
 */
public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onTokenError(Exception e) {
    }

    public void onTokenError(Exception e, Bundle bundle) {
    }
}
