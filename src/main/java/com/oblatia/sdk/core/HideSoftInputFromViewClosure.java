package com.oblatia.sdk.core;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure of a woven getSystemService call: state holds the receiver, the service name and
 * the join point.
 */
public class HideSoftInputFromViewClosure extends AroundClosure {
    public HideSoftInputFromViewClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return DeviceUtils2.fetchHideSoftInputFromViewService((Activity) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
