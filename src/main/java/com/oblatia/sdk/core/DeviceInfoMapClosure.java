package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure of the woven read of all device ids: state holds the context and the join point.
 */
public class DeviceInfoMapClosure extends AroundClosure {
    public DeviceInfoMapClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils2.fetchDeviceInfoMap((Context) state[0], (JoinPoint) state[1]);
    }
}
