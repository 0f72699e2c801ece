/*
 * An AspectJ around-closure whose run unpacks a captured array of context, service name and join
 * point and returns InputUtils.getShowInputService for them; InputUtils.showSoftInput builds it.
 */
package com.oblatia.monitor.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowInputMethodClosure extends AroundClosure {
    public ShowInputMethodClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args given to run are ignored; only the constructor's array is read, in this index
        // order.
        Object[] state = this.state;
        Context context = (Context) state[0];
        String name = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return InputUtils.getShowInputService(context, name, joinPoint);
    }

}
