package com.oblatia.pushsdk.model;

/**
 * The chat operations a socket message is handed on under.
 */
public enum SocketOperationKey {
    RECEIVE_CHAT_MSG,
    RECEIVE_CHAT_RESPONE_MSG,
    RECEIVE_CHAT_OFFLINE_MSG
}
