package com.oblatia.taking.doctor.message.model;

import com.oblatia.taking.doctor.message.db.MessageDO;

/**
 * A message just stored, as MessageUpdateEvent carries it.
 */
public class MessageModel {
    private final MessageDO messageDO;

    public MessageModel(MessageDO messageDO) {
        this.messageDO = messageDO;
    }

    public MessageDO getMessageDO() {
        return messageDO;
    }
}
