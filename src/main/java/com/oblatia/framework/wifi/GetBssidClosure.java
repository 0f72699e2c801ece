/*
 * Around-advice closure that, when the aspect proceeds, calls WifiStatController.getCurrentBssid
 * with the controller, WifiInfo and join point held in its state array, in that order.
 */
package com.oblatia.framework.wifi;

import android.net.wifi.WifiInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetBssidClosure extends AroundClosure {
    public GetBssidClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return WifiStatController.getCurrentBssid((WifiStatController) state[0], (WifiInfo) state[1], (JoinPoint) state[2]);
    }
}
