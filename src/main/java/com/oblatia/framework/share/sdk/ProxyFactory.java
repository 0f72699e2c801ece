package com.oblatia.framework.share.sdk;

/**
 * The Xiaohongshu handler's name for ListenerProxy.
 */
public final class ProxyFactory {
    private ProxyFactory() {
    }

    public static <T> T create(Class<T> type, T listener) {
        return ListenerProxy.wrap(type, listener);
    }
}
