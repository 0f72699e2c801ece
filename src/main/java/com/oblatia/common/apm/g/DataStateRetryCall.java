/*
 * The same closure shape as DataStateCall, but run proceeds into NetworkUtil.readDataStateAgain;
 * state[0] must be the TelephonyManager and state[1] the JoinPoint, and the int result is boxed.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The woven TelephonyManager.getDataState() call of NetworkUtil; proceeds into NetworkUtil.readDataStateAgain.
 */
public class DataStateRetryCall extends AroundClosure {
    public DataStateRetryCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return Conversions.intObject(NetworkUtil.readDataStateAgain((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
