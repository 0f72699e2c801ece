package com.oblatia.pushsdk;

import android.content.Context;

/**
 * One push channel as a vendor module registers it (through its content provider): its channel id
 * and the PushChannel that PushManager initialises when that id is chosen.
 */
public abstract class ChannelEntry {

    public abstract void bindAlias(Context context, String alias);

    public abstract void setTag(Context context, String tag, String value);

    public abstract int getClientType();

    /**
     * Prepares the channel (once) and returns it.
     */
    public abstract PushChannel obtainChannel();

    public int getChannelId() {
        return getClientType();
    }

    public PushChannel getChannel() {
        return obtainChannel();
    }

    /**
     * Binds the user's token as the channel's alias.
     */
    public void bindChannel(Context context, String url, String token) {
        bindAlias(context, token);
    }

    /**
     * The channels' clients here keep no binding of their own to undo (their alias hook is
     * empty by default).
     */
    public void unbindChannel(Context context, String token) {
    }
}
