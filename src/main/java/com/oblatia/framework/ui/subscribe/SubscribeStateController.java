/*
 * Holds one shared, lazily created instance that stores a BuyCallback, an OrderResult, a target
 * URI string and a jump flag through plain getters and setters. SubscribeTranscultActivity writes
 * these values in onCreate and onSaveInstanceState, reads them back in onRestoreInstanceState, and
 * resets them in finish.
 */
package com.oblatia.framework.ui.subscribe;

import com.oblatia.framework.ui.subscribe.callback.BuyCallback;
import com.oblatia.framework.ui.subscribe.model.OrderResult;

/**
 * 管理状态的控制类
 */
public class SubscribeStateController {
    private static final String TAG = "SubscribeTranscultController";

    private BuyCallback callback;
    //订单信息
    private OrderResult info;
    //跳转地址
    private String uri;

    // 标记是否已经跳转
    private boolean jumpSuccess = false;

    private static SubscribeStateController instance;

    /**
     * Synchronized so that two threads making the first call at once cannot each create a separate
     * instance.
     */
    public synchronized static SubscribeStateController getInstance() {
        if (instance == null) {
            instance = new SubscribeStateController();
        }
        return instance;
    }

    public OrderResult getInfo() {
        return info;
    }

    public BuyCallback getCallback() {
        return callback;
    }

    public String getUri() {
        return uri;
    }

    public boolean isJumpSuccess() {
        return jumpSuccess;
    }

    public void setInfo(OrderResult info) {
        this.info = info;
    }

    public void setCallback(BuyCallback callback) {
        this.callback = callback;
    }

    public void setJumpSuccess(boolean jumpSuccess) {
        this.jumpSuccess = jumpSuccess;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


}
