package com.oblatia.taking.doctor.message.model;

import com.oblatia.pushsdk.model.BaseBizMsgModel;

/**
 * A peer (chat) message from the socket, as SocketReceiver broadcasts it: the message JSON and
 * the sender, or for offline messages also the envelope's sn, status and type.
 */
public class PeerModel extends BaseBizMsgModel {
    public int type;

    public PeerModel(String jsonString, String jsonStringBase64) {
        super(jsonString, jsonStringBase64);
    }

    public PeerModel(String sn, int status, int type, String jsonString, String jsonStringBase64) {
        super(jsonString, jsonStringBase64);
        this.msg_sn = sn;
        this.status = status;
        this.type = type;
    }
}
