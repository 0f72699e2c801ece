package com.oblatia.taking.doctor.message.center;

import com.oblatia.taking.doctor.message.manager.MessageUnreadNotifier;
import com.oblatia.taking.doctor.message.socket.SocketController;
import com.oblatia.taking.doctor.message.socket.TcpController;

/**
 * The message module's receiving side, started by ApplicationInit: the socket's data reaches
 * SocketController (stored messages, state changes) and the long-connection commands reach
 * TcpController, and stored or deleted messages update the unread count.
 */
public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();
    private boolean initialized;

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        SocketController.getInstance();
        TcpController.getInstance().registerPush();
        MessageUnreadNotifier.getInstance().register();
    }
}
