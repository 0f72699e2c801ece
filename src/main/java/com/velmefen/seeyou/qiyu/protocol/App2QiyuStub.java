package com.velmefen.seeyou.qiyu.protocol;

import android.content.Context;

/**
 * What the customer-service module asks of the app; the summer stub of the same simple name
 * forwards to the app's "App2Qiyu" implementation.
 */
public interface App2QiyuStub {
    void backToMainActivity();

    boolean isAgreedFirstPP(Context context);

    boolean youpinIsNeedInitQiyu();

    int getUserId();

    int getIdentifyValue();
}
