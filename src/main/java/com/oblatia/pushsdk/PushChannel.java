/*
 * Contract each push channel implements: PushManager calls init with a listener, then forwards
 * onStart and registerUser to it.
 */
package com.oblatia.pushsdk;

import com.oblatia.pushsdk.callback.PushClientListener;

public interface PushChannel {

    void init(PushClientListener listener);

    void onStart();

    void registerUser(long userId, boolean hasBind);

}
