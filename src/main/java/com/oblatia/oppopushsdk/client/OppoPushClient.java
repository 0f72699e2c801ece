/*
 * Lazily created singleton, using a holder class, that reports push type 4 and owns one
 * OppoPushListener. init creates that listener once under the instance lock, and getPushConfig
 * returns it, so getPushConfig returns null until init has run.
 */
package com.oblatia.oppopushsdk.client;

import com.oblatia.oppopushsdk.channel.OppoPushListener;
import com.oblatia.pushsdk.client.BasePushClient;

public class OppoPushClient extends BasePushClient {

    private OppoPushListener callback;

    public static OppoPushClient getInstance() {
        return OppoPushClientHolder.INSTANCE;
    }

    @Override
    public synchronized void init() {
        if (callback == null) {
            callback = new OppoPushListener();
        }
    }

    @Override
    public OppoPushListener getPushConfig() {
        return callback;
    }

    @Override
    public int getPushType() {
        return 4;
    }

    private static class OppoPushClientHolder {
        static OppoPushClient INSTANCE = new OppoPushClient();
    }

    private OppoPushClient() {

    }
}
