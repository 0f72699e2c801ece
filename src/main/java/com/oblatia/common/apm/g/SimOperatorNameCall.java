/*
 * AspectJ around closure used by NetworkUtil.getSimOperatorName; run returns readSimOperatorName
 * for the stored TelephonyManager and JoinPoint, ignoring its own argument.
 */
package com.oblatia.common.apm.g;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SimOperatorNameCall extends AroundClosure {
    public SimOperatorNameCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return NetworkUtil.readSimOperatorName((TelephonyManager) state[0], (JoinPoint) state[1]);
    }
}
