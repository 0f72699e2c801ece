/*
 * AspectJ around closure whose run returns DeviceUtils.readWifiInfo applied to the stored WifiInfo
 * and JoinPoint, ignoring the argument given to run.
 */
package com.oblatia.common.apm.g;

import android.net.wifi.WifiInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WifiInfoCall extends AroundClosure {
    public WifiInfoCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.readWifiInfo((WifiInfo) state[0], (JoinPoint) state[1]);
    }
}
