/*
 * Carries the manager, context, URL and join point for the statinfo lookup used when params
 * already held one. When run, it passes them to GaTaskManager.queryStatInfoAlt.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetStatInfoRetryClosure extends AroundClosure {
    public GetStatInfoRetryClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return GaTaskManager.queryStatInfoAlt((GaTaskManager) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
