/*
 * AspectJ around-closure whose run unpacks a Context, a String and a JoinPoint from its state
 * array, in that order, and passes them to ContextCallUtils.proceedCall.
 */
package com.oblatia.framework.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MarketDetailsClosure extends AroundClosure {
    public MarketDetailsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _AJC_args) {
        Object[] state = this.state;
        return ContextCallUtils.proceedCall((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
