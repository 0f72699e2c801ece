/*
 * An AspectJ around-closure whose run unpacks the captured TelephonyManager and JoinPoint from
 * state and calls NetworkUtil.readDataState, boxing the int result as the Object run must return.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The woven TelephonyManager.getDataState() call of NetworkUtil; proceeds into NetworkUtil.readDataState.
 */
public class DataStateCall extends AroundClosure {
    public DataStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return Conversions.intObject(NetworkUtil.readDataState((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
