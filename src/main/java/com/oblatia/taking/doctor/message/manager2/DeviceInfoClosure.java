/*
 * Holds the state array {MessageManager, Context, JoinPoint} so that AspectJ advice can proceed to
 * the real device-key lookup.
 */
package com.oblatia.taking.doctor.message.manager2;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceInfoClosure extends AroundClosure {

    public DeviceInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MessageManager messageManager = (MessageManager) state[0];
        Context context = (Context) state[1];
        // These indexes must match the order of the array built in
        // MessageManager.registerPushInfo.
        return MessageManager.getPhoneOnlyKey(messageManager,context, (JoinPoint) state[2]);
    }
}
