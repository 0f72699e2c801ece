/*
 * AspectJ around closure used by NetworkUtil.hasActiveConnection to fetch the phone service; run
 * passes the stored Context, name and JoinPoint to lookupPhoneService.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneServiceCall extends AroundClosure {
    public PhoneServiceCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return NetworkUtil.lookupPhoneService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
