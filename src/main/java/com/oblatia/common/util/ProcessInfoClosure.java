/*
 * AspectJ closure that lets an around advice proceed into a getSystemService call. Its state array
 * holds the context, the service name and the join point, and run forwards them to
 * ProcessUtils.getSystemServiceInternal.
 */
package com.oblatia.common.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessInfoClosure extends AroundClosure {
    public ProcessInfoClosure(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state must be ordered as Context, String, JoinPoint, or these casts throw
        // ClassCastException.
        return ProcessUtils.getSystemServiceInternal((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
