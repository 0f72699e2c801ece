/*
 * An AspectJ around-closure that, when run, unpacks the six values captured in its state array and
 * forwards them in order to AppController.initBuglyAdvice, returning null.
 */
package com.oblatia.taking.doctor.aspect;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class CrashInitInvoker extends AroundClosure {
    public CrashInitInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads the array given to the constructor, not the run argument; slot 3 holds a boxed
        // boolean, so Conversions.booleanValue unwraps it, and every slot's type must match how
        // the array was filled.
        AppController.initBuglyAdvice((AppController) this.state[0], (Context) this.state[1], (String) this.state[2], Conversions.booleanValue(this.state[3]), (CrashReport.UserStrategy) this.state[4], (JoinPoint) this.state[5]);
        return null;
    }
}
