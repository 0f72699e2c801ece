/*
 * AspectJ around-closure whose run method unpacks its state array (owner, Context, service name,
 * JoinPoint) and forwards it to NavigatorBarUtils.getSystemServiceCall, returning the service
 * object.
 */
package com.quavolix.android.react.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NavigatorBarServiceClosure extends AroundClosure {

    public NavigatorBarServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NavigatorBarUtils.getSystemServiceCall((NavigatorBarUtils) state[0], (Context) state[1], (String)state[2], (JoinPoint) state[3]);
    }
}
