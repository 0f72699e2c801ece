/*
 * Lets AspectJ around advice proceed into ChannelUtil.invokeStatisticInfoForUrlOption, passing the
 * state array's Context, boolean, String, boolean and JoinPoint in that order;
 * Conversions.booleanValue unboxes the stored Booleans.
 */
package com.oblatia.framework.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StatisticInfoForUrlOptionClosure extends AroundClosure {
    public StatisticInfoForUrlOptionClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _AJC_args) {
        Object[] state = this.state;
        return ChannelUtil.invokeStatisticInfoForUrlOption((Context) state[0], Conversions.booleanValue(state[1]), (String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
    }
}
