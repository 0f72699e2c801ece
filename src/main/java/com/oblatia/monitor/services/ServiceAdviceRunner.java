/*
 * AspectJ around-closure whose run ignores its arguments and calls ServiceAdvice.advise with the
 * values in state, which must be ordered as advice, Context, String and join point.
 */
package com.oblatia.monitor.services;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceAdviceRunner extends AroundClosure {

    public ServiceAdviceRunner(Object[] reorderedInstanceState) {
        super(reorderedInstanceState);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ServiceAdvice.advise((ServiceAdvice) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
