/*
 * AspectJ around closure whose run ignores its argument and returns
 * DeviceUtils.lookupConnectivityService applied to the stored Context, service name and JoinPoint,
 * cast in that order.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectivityServiceLookup extends AroundClosure {
    public ConnectivityServiceLookup(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.lookupConnectivityService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
