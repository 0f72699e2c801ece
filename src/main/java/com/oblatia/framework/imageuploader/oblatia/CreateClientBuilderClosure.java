package com.oblatia.framework.imageuploader.oblatia;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs createClientBuilder. state must be {manager, join point}, in the order uploadPart builds
 * it.
 */
public class CreateClientBuilderClosure  extends AroundClosure{

    public CreateClientBuilderClosure(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        return OblatiaManager.createClientBuilder((OblatiaManager) arrayOfObject[0], (JoinPoint) arrayOfObject[1]);
    }
}
