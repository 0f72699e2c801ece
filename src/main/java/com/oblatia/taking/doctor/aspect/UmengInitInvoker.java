/*
 * An AspectJ around-closure that, when run, unpacks the seven captured state values and forwards
 * them in order to AppController.UmengInitTask.initUmeng, returning null.
 */
package com.oblatia.taking.doctor.aspect;

import android.content.Context;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class UmengInitInvoker extends AroundClosure {
    public UmengInitInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Uses the constructor's array, not the run argument; slot 4 is a boxed number unwrapped
        // by Conversions.intValue, and each cast fails if slots were filled in another order.
        AppController.UmengInitTask.initUmeng((AppController.UmengInitTask) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], Conversions.intValue(this.state[4]), (String) this.state[5], (JoinPoint) this.state[6]);
        return null;
    }
}
