/*
 * Lets AspectJ around advice proceed into ChannelUtil.invokeStatisticInfoDefault, passing the
 * state array's Context, boolean and JoinPoint in that order; Conversions.booleanValue unboxes the
 * stored Boolean.
 */
package com.oblatia.framework.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StatisticInfoDefaultClosure extends AroundClosure {
    public StatisticInfoDefaultClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _AJC_args) {
        Object[] state = this.state;
        return ChannelUtil.invokeStatisticInfoDefault((Context) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
    }
}
