/*
 * AspectJ around closure: run ignores its argument, casts the stored state to Context, service
 * name and JoinPoint, and returns the getSystemService result from
 * ProcessUtils.lookupActivityService.
 */
package com.oblatia.common.apm.g;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivityServiceLookup extends AroundClosure {
    public ActivityServiceLookup(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return ProcessUtils.lookupActivityService((Context) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
