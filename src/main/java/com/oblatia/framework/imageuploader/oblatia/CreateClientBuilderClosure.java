/*
 * Around-closure for the OkHttpClient.Builder construction in uploadPart. Its run() ignores its
 * argument and calls createClientBuilder with the manager and join point that the constructor
 * stored in state.
 */
package com.oblatia.framework.imageuploader.oblatia;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateClientBuilderClosure  extends AroundClosure{

    public CreateClientBuilderClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return OblatiaManager.createClientBuilder((OblatiaManager) state[0], (JoinPoint) state[1]);
    }
}
