package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for the vivo push SDK (not served by Maven Central; it talks to the push service of vivo
 * phones, which is not rebuilt here). This is no vivo phone: turning push on answers 101 (system not supported) and no
 * registration id is given.
 */
public class PushClient {
    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public String getRegId() {
        return null;
    }
}
