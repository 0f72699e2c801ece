/*
 * AspectJ around-closure used by init; when the advice proceeds, run returns the
 * OkHttpClient.Builder created by newInitBuilder.
 */
package com.oblatia.sdk.common.download.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InitBuilderClosure extends AroundClosure {
    public InitBuilderClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return DownloadManager.newInitBuilder((DownloadManager) state[0], (JoinPoint) state[1]);
    }
}
