/*
 * AspectJ around closure whose run passes the stored TelephonyManager and JoinPoint to
 * DeviceUtils.readTelephonyState and boxes the int with Conversions.intObject for its Object
 * return.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TelephonyStateCall extends AroundClosure {
    public TelephonyStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return Conversions.intObject(DeviceUtils.readTelephonyState((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
