package com.oblatia.socketsdk.model;

/**
 * A chat message as the socket sends it: its serial number, recipient and data.
 */
public class BaseChatModel {
    private String sn;
    private String msgTo;
    private String chatData;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(String msgTo) {
        this.msgTo = msgTo;
    }

    public String getChatData() {
        return chatData;
    }

    public void setChatData(String chatData) {
        this.chatData = chatData;
    }
}
