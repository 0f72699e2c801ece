/*
 * AspectJ around-closure for running one range request: run casts the stored manager, Call and
 * join point and returns executeCallRange's Response, passing on IOException.
 */
package com.oblatia.sdk.common.download.manager;

import java.io.IOException;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecuteClosure extends AroundClosure {
    public ExecuteClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws IOException {
        Object[] state = this.state;
        return DownloadManager.executeCallRange((DownloadManager) state[0], (Call) state[1], (JoinPoint) state[2]);
    }
}
