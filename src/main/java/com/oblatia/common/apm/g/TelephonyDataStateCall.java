/*
 * AspectJ around closure whose run passes the stored TelephonyManager and JoinPoint to
 * DeviceUtils.readDataState and boxes the int with Conversions.intObject, because run returns
 * Object.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TelephonyDataStateCall extends AroundClosure {
    public TelephonyDataStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return Conversions.intObject(DeviceUtils.readDataState((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
