package com.oblatia.app.common.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide bus of "extend operations" (an int key such as -408 for a finished sync, with its
 * data): each one notified is handed to every registered listener, on the caller's thread.
 */
public class ExtendOperationController {
    private static final ExtendOperationController INSTANCE = new ExtendOperationController();
    private final CopyOnWriteArrayList<ExtendOperationListener> listeners = new CopyOnWriteArrayList<>();

    public static ExtendOperationController getInstance() {
        return INSTANCE;
    }

    public void register(ExtendOperationListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void addListener(ExtendOperationListener listener) {
        register(listener);
    }

    public void unregister(ExtendOperationListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(int operationKey, Object data) {
        notifyOperation(operationKey, data);
    }

    public void notifyOperation(int operationKey, Object data) {
        for (ExtendOperationListener listener : listeners) {
            listener.excuteExtendOperation(operationKey, data);
        }
    }
}
