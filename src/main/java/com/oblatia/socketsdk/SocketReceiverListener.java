/*
 * Base class for socket event callbacks whose four hooks do nothing by default, so subclasses
 * override only the events they need.
 */
package com.oblatia.socketsdk;

/**
 * <p/>
 * 接收信息回调类
 */
public abstract class SocketReceiverListener {
    private static final String LOG_TAG = "MYPUSH-SocketReceiverListener";

    public void onError(int error, String title, String describe) {

    }

    public void onStateChanged(int newState) {

    }

    public void onMessage(int messageType, String message) {

    }

    public void onKvsEvent(int type, String key, byte[] value) {

    }

}
