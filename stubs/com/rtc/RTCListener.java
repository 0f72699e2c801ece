package com.rtc;

/**
 * Stand-in for the listener of RTCClient, the in-house socket client (a native library that no
 * registry serves): the messages and key-value events the server sends.
 */
public interface RTCListener {
    void handleMessage(String message);

    void onKvsEvent(int type, String key, byte[] value);
}
