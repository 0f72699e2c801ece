package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure of a woven device-id read: state holds the context, the id kind and the join
 * point.
 */
public class ImeiClosure extends AroundClosure {
    public ImeiClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils2.fetchImei((Context) state[0], (UniqueIdUtils.DEVICES_INFO) state[1], (JoinPoint) state[2]);
    }
}
