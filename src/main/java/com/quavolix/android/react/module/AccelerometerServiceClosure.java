/*
 * Lets around-advice resume a getSystemService call on AMYAccelerometerSensorModule. The state
 * array carries the module, React context, service name and join point, and run passes them to the
 * static body.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.ReactApplicationContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccelerometerServiceClosure extends AroundClosure {
    public AccelerometerServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AMYAccelerometerSensorModule.getSystemService_aroundBody0((AMYAccelerometerSensorModule) state[0], (ReactApplicationContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
