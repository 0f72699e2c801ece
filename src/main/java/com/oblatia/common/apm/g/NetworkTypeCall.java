/*
 * AspectJ around closure used by NetworkUtil.getNetworkType; run reads the stored
 * TelephonyManager's network type via readNetworkType and boxes the int with
 * Conversions.intObject, because run returns Object.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class NetworkTypeCall extends AroundClosure {
    public NetworkTypeCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return Conversions.intObject(NetworkUtil.readNetworkType((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
