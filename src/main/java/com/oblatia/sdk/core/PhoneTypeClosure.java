package com.oblatia.sdk.core;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure of the woven phone-type read: state holds the telephony manager and the join
 * point.
 */
public class PhoneTypeClosure extends AroundClosure {
    public PhoneTypeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(DeviceUtils2.readPhoneType((TelephonyManager) state[0], (JoinPoint) state[1]));
    }
}
