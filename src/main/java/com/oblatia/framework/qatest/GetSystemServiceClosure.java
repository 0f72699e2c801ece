/*
 * AspectJ around-closure whose state holds a Context, a service name and a JoinPoint, in that
 * order; run ignores its arguments and returns QaTestController.getSystemService for them.
 */
package com.oblatia.framework.qatest;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetSystemServiceClosure extends AroundClosure {
    public GetSystemServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] _state = this.state;
        return QaTestController.getSystemService((Context) _state[0], (String) _state[1], (JoinPoint) _state[2]);
    }
}
