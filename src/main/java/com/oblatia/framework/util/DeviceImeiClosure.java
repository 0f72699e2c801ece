/*
 * Lets AspectJ around advice proceed into ChannelUtil.invokeDeviceInfoImei: run takes the Context,
 * UniqueIdUtils.DEVICES_INFO and JoinPoint from the state array in that order and ignores
 * _AJC_args.
 */
package com.oblatia.framework.util;

import android.content.Context;

import com.oblatia.sdk.core.UniqueIdUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceImeiClosure extends AroundClosure {
    public DeviceImeiClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _AJC_args) {
        Object[] state = this.state;
        return ChannelUtil.invokeDeviceInfoImei((Context) state[0], (UniqueIdUtils.DEVICES_INFO) state[1], (JoinPoint) state[2]);
    }
}
