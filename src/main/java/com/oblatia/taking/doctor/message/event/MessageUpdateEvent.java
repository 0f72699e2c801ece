package com.oblatia.taking.doctor.message.event;

import com.oblatia.taking.doctor.message.model.MessageModel;

/**
 * Posted when a message was stored, or with a null model when the socket state changed.
 */
public class MessageUpdateEvent {
    public final MessageModel messageModel;

    public MessageUpdateEvent(MessageModel messageModel) {
        this.messageModel = messageModel;
    }
}
