/*
 * Wraps the deferred getStatisticInfo call for an around advice; state[0] must be the Context and
 * state[1] the JoinPoint.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceInfoClosure extends AroundClosure {
    public DeviceInfoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return TravelerHttpProtocolHelper.getChannelInfo((Context) this.state[0], (JoinPoint) this.state[1]);
    }
}
