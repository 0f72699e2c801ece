/*
 * Mutable message holder with public message, code and extras fields. No constructor applies
 * DEFAULT_CODE, so code is 0 and extras null unless the three-argument constructor sets them.
 */
package com.oblatia.yunqi.base.event;

import java.util.HashMap;

public class EventMessage {
    public static int DEFAULT_CODE = 10001;
    public String message;
    public int code;
    public HashMap<String, Object> extras;

    public EventMessage() {
    }

    public EventMessage(String msg) {
        message = msg;
    }

    public EventMessage(String msg, int messageCode, HashMap<String, Object> data) {
        message = msg;
        code = messageCode;
        extras = data;
    }

}
