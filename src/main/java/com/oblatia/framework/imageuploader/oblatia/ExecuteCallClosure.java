package com.oblatia.framework.imageuploader.oblatia;

import java.io.IOException;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs executeCall. state must be {manager, call, join point}, matching uploadPart; IOException
 * passes straight through.
 */
public class ExecuteCallClosure  extends AroundClosure{

    public ExecuteCallClosure(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) throws IOException {
        Object[] arrayOfObject = this.state;
        return OblatiaManager.executeCall((OblatiaManager)arrayOfObject[0], (Call)arrayOfObject[1], (JoinPoint)arrayOfObject[2]);
    }
}
