package com.oblatia.taking.doctor.message.center;

import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.taking.doctor.message.manager.MessageUnreadNotifier;
import com.oblatia.taking.doctor.message.socket.SocketController;
import com.oblatia.taking.doctor.message.socket.TcpController;

/**
 * The message module's receiving side, started by ApplicationInit: the socket client is set up
 * (the push binding logs the user in on it), the socket's data reaches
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
        SocketManagerHelper.getInstance().init();
        SocketController.getInstance();
        TcpController.getInstance().registerPush();
        MessageUnreadNotifier.getInstance().register();
    }
}
