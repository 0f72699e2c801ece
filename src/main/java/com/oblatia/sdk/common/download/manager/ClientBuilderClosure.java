/*
 * AspectJ around-closure holding a DownloadManager and a join point; when the advice proceeds, run
 * returns the OkHttpClient.Builder made by newClientBuilder.
 */
package com.oblatia.sdk.common.download.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClientBuilderClosure extends AroundClosure {
    public ClientBuilderClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return DownloadManager.newClientBuilder((DownloadManager) state[0], (JoinPoint) state[1]);
    }
}
