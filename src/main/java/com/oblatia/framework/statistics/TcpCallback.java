package com.oblatia.framework.statistics;

/**
 * Result of a send over the socket: state and command 0 mean it was delivered.
 */
public class TcpCallback {
    public void onResult(int state, int command, int errorCode, String errorMsg, String data) {
    }
}
