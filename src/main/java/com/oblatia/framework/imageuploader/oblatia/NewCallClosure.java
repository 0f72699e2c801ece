/*
 * Around-closure for OkHttpClient.newCall in uploadPart. Its run() ignores its argument and
 * forwards the manager, client, request and join point held in state, in that order, to newCall.
 */
package com.oblatia.framework.imageuploader.oblatia;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewCallClosure  extends AroundClosure{

    public NewCallClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return OblatiaManager.newCall((OblatiaManager)state[0], (OkHttpClient)state[1], (Request)state[2], (JoinPoint)state[3]);
    }
}
