/*
 * AspectJ around closure used by NetworkUtil.isWifiConnected; run passes the stored Context,
 * service name and JoinPoint to lookupWifiConnectivityService and returns the system service.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectivityServiceCall extends AroundClosure {
    public ConnectivityServiceCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return NetworkUtil.lookupWifiConnectivityService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
