/*
 * Closure that, when run, fetches a system service through SystemServiceHelper using the context,
 * service name and join point it was built with.
 */
package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContextServiceCall extends AroundClosure {
    public ContextServiceCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run arguments are ignored; the state array must hold a Context, a service name and a
        // JoinPoint in that order, or the casts fail.
        return SystemServiceHelper.getService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
