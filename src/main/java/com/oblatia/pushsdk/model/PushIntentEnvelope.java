package com.oblatia.pushsdk.model;

import android.content.Intent;

/**
 * An intent kept until a callback is there to take it, with the channel it came from.
 */
public class PushIntentEnvelope {
    private int pushClientType;
    private Intent intent;

    public int getPushClientType() {
        return pushClientType;
    }

    public void setPushClientType(int pushClientType) {
        this.pushClientType = pushClientType;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
