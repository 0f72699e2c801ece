/*
 * Carries the manager, context, URL and join point for the first statinfo lookup in its state
 * array. When the aspect runs it, it passes them to GaTaskManager.queryStatInfo.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetStatInfoClosure extends AroundClosure {
    public GetStatInfoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return GaTaskManager.queryStatInfo((GaTaskManager) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
