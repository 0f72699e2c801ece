package com.oblatia.socketsdk;

/**
 * 超时回调
 */
public class TimedCallback {

    /**
     * The default is 20 000 ms; the constructor keeps it when given a value that is not positive.
     */
    public long timeout = 20 * 1000;

    public TimedCallback() {
    }

    public TimedCallback(long timeout) {
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    /**
     * @param status  消息中的status字段
     * @param type    消息类型
     * @param message 消息内容
     */
    public void onResult(int _status, int status, int type, String message, String decode_message) {
    }
}
