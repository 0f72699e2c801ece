/*
 * Lets around-advice resume a getSystemService call on AMYGyroSensorModule. run unpacks the
 * module, React context, service name and join point from the state array and calls the static
 * body.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.ReactApplicationContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GyroServiceClosure extends AroundClosure {
    public GyroServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AMYGyroSensorModule.getSystemService_aroundBody0((AMYGyroSensorModule) state[0], (ReactApplicationContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
