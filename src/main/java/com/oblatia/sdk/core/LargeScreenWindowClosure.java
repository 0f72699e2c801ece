package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure of a woven getSystemService call: state holds the receiver, the service name and
 * the join point.
 */
public class LargeScreenWindowClosure extends AroundClosure {
    public LargeScreenWindowClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils2.fetchLargeScreenWindowService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
