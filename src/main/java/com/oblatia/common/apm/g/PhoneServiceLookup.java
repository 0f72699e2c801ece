/*
 * AspectJ around closure whose run returns DeviceUtils.lookupPhoneService applied to the stored
 * Context, service name and JoinPoint, ignoring the array passed to run.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneServiceLookup extends AroundClosure {
    public PhoneServiceLookup(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.lookupPhoneService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
