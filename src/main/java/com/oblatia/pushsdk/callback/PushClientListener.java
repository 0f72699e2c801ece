package com.oblatia.pushsdk.callback;

import com.oblatia.pushsdk.model.PushMsgModel;

/**
 * 推送客户端的回调(反馈）
 *
 */

public interface PushClientListener {

    void onRegisterSuccess(String cid, int clientType);

    void onMessageArrived(PushMsgModel pushModel, int clientType);

    void onAliasSuccess(String alias,int pushType);

    void onAliasFailed(String errorMessage,int pushType);

    /**
     * errorMessage is the client's error text and may be empty.
     */
    void onRegisterFailed(String errorMessage, int clientType);
}
