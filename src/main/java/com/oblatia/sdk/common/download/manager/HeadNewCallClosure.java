package com.oblatia.sdk.common.download.manager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceed target for a woven newCall. state holds the manager, client, request and join point,
 * in that order.
 */
public class HeadNewCallClosure extends AroundClosure {
    public HeadNewCallClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return DownloadManager.newHeadCall((DownloadManager) state[0], (OkHttpClient) state[1], (Request) state[2], (JoinPoint) state[3]);
    }
}
