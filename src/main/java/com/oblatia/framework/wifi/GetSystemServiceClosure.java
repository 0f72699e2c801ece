/*
 * Around-advice closure that, when the aspect proceeds, calls
 * WifiStatController.fetchSystemService with the controller, context, service name and join point
 * held at state indexes 0 to 3.
 */
package com.oblatia.framework.wifi;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetSystemServiceClosure extends AroundClosure {
    public GetSystemServiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return WifiStatController.fetchSystemService((WifiStatController) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
