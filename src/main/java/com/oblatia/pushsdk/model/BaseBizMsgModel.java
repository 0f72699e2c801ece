package com.oblatia.pushsdk.model;

import java.io.Serializable;

/**
 * A message handed on by a push channel or the socket: its JSON text, the raw (Base64) text it
 * came as, and the envelope fields (id, sn, recipient, status, clicked). It travels in intents as
 * a Serializable.
 */
public class BaseBizMsgModel implements Serializable {
    public String jsonString;
    public String jsonStringBase64;
    public String msg_id;
    public String msg_sn;
    public String msg_to;
    public int status;
    private boolean click;

    public BaseBizMsgModel(String jsonString, String jsonStringBase64) {
        this.jsonString = jsonString;
        this.jsonStringBase64 = jsonStringBase64;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getJsonStringBase64() {
        return jsonStringBase64;
    }

    public String getMsgId() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsgSn() {
        return msg_sn;
    }

    public void setMsg_sn(String msg_sn) {
        this.msg_sn = msg_sn;
    }

    public void setMsg_to(String msg_to) {
        this.msg_to = msg_to;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
