package com.oblatia.framework.imageuploader.oblatia;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs newCall. state must be {manager, client, request, join point}, matching the array
 * uploadPart passes.
 */
public class NewCallClosure  extends AroundClosure{

    public NewCallClosure(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        return OblatiaManager.newCall((OblatiaManager)arrayOfObject[0], (OkHttpClient)arrayOfObject[1], (Request)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    }
}
