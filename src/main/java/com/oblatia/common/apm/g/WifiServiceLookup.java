/*
 * AspectJ around closure whose run returns DeviceUtils.lookupWifiService applied to the stored
 * Context, service name and JoinPoint, ignoring the array passed in.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WifiServiceLookup extends AroundClosure {
    public WifiServiceLookup(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.lookupWifiService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
