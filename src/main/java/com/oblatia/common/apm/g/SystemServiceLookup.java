/*
 * AspectJ around closure whose run returns DeviceUtils.lookupSystemService applied to the stored
 * Context, service name and JoinPoint, in that order.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemServiceLookup extends AroundClosure {
    public SystemServiceLookup(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.lookupSystemService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
