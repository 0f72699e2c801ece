/*
 * AspectJ around closure whose run returns DeviceUtils.readTelephonyValue applied to the stored
 * TelephonyManager and JoinPoint; the array given to run is ignored.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelephonyReadCall extends AroundClosure {
    public TelephonyReadCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.readTelephonyValue((TelephonyManager) state[0], (JoinPoint) state[1]);
    }
}
