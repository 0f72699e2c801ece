/*
 * AspectJ around-closure whose state holds a WifiInfo and its JoinPoint; run ignores its arguments
 * and returns QaTestController.getSsid for that state.
 */
package com.oblatia.framework.qatest;

import android.net.wifi.WifiInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetSsidClosure extends AroundClosure {
    public GetSsidClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] _state = this.state;
        return QaTestController.getSsid((WifiInfo) _state[0], (JoinPoint) _state[1]);
    }
}
