/*
 * AspectJ AroundClosure that performs the getSystemService call for NavigationBarUtils; run
 * ignores its argument array and uses the state given to the constructor.
 */
package com.quavolix.ecoflowtaskview.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemServiceCallWrapper extends AroundClosure {

    public SystemServiceCallWrapper(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state has to be ordered Context, service name, JoinPoint, or these casts fail.
        Context context = (Context) state[0];
        String serviceName = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return NavigationBarUtils.getSystemServiceInternal(context, serviceName, joinPoint);
    }
}
