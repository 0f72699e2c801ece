package com.oblatia.taking.doctor.init;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the location aspect for FrameworkInit's getSystemService call. Its state is
 * [FrameworkInit, Context, service class, JoinPoint], in the order createDefaultChannel builds it.
 */
public class FrameworkInitClosure extends AroundClosure {

    public FrameworkInitClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return FrameworkInit.getSystemServiceAround((FrameworkInit) state[0], (Context) state[1], (Class) state[2],
                (JoinPoint) state[3]);
    }
}
