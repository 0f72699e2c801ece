/*
 * Carries the init call's arguments to the aspect. run unpacks wrapper, SDK, params and join point
 * in the order PushWapper stores them, calls proceedInit, and ignores its own argument.
 */
package com.oblatia.taking.doctor.message;

import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.PushSDKInitParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PushInitClosure extends AroundClosure {
    public PushInitClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        PushWapper.proceedInit((PushWapper) state[0], (PushSDK) state[1], (PushSDKInitParams) state[2], (JoinPoint) state[3]);
        return null;
    }
}
