/*
 * AspectJ around closure whose run ignores its argument and passes the stored Context, service
 * name and JoinPoint to NetworkUtil.lookupConnectivityService, returning the system service.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectivityManagerCall extends AroundClosure {
    public ConnectivityManagerCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return NetworkUtil.lookupConnectivityService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
