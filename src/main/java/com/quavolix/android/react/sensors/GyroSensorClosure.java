/*
 * AspectJ around-closure whose run method unpacks module, context, service name and join point
 * from its state and returns the gyro module's plain getSystemService lookup.
 */
package com.quavolix.android.react.sensors;

import com.facebook.react.bridge.ReactApplicationContext;

import org.aspectj.lang.JoinPoint;

public class GyroSensorClosure extends org.aspectj.runtime.internal.AroundClosure {
    public GyroSensorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return GyroSensorModule.getSystemService_aroundBody0((GyroSensorModule) state[0], (ReactApplicationContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
