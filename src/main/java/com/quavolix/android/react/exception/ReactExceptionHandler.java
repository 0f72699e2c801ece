package com.quavolix.android.react.exception;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.oblatia.sdk.core.LogUtils;
import com.quavolix.android.react.event.ReactRenderEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes the JS and native-module errors of one React Native view instead of letting them crash the
 * app: the error is logged and the view's page is told that the view failed to render.
 */
public class ReactExceptionHandler implements NativeModuleCallExceptionHandler {
    private final int viewHash;

    public ReactExceptionHandler(int viewHash) {
        this.viewHash = viewHash;
    }

    @Override
    public void handleException(Exception e) {
        LogUtils.e("ReactExceptionHandler", "react view " + viewHash + " failed: " + e);
        EventBus.getDefault().post(new ReactRenderEvent(ReactRenderEvent.TYPE_ERROR, viewHash));
    }
}
