package com.oblatia.taking.doctor.message.manager;

import com.oblatia.period.base.event.MessageChangeEvent;
import com.oblatia.taking.doctor.message.event.MessageDeleteEvent;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered by MessageCenter: when a message was stored or messages were deleted, the unread
 * count changed, so MessageChangeEvent goes out and the message entries ask for it again.
 */
public class MessageUnreadNotifier {
    private static final MessageUnreadNotifier INSTANCE = new MessageUnreadNotifier();

    public static MessageUnreadNotifier getInstance() {
        return INSTANCE;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageEvent(MessageUpdateEvent event) {
        // A null model only tells of a socket state change: no message came or went.
        if (event.messageModel != null) {
            EventBus.getDefault().post(new MessageChangeEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessageEvent(MessageDeleteEvent event) {
        EventBus.getDefault().post(new MessageChangeEvent());
    }
}
