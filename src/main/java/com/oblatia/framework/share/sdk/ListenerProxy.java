package com.oblatia.framework.share.sdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps a listener so a handler can always call it: calls go to the listener when there is one and
 * are dropped when it is null.
 */
public final class ListenerProxy {
    private ListenerProxy() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T wrap(Class<T> type, final T listener) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (listener == null) {
                return null;
            }
            try {
                return method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    public static <T> T create(Class<T> type, T listener) {
        return wrap(type, listener);
    }
}
