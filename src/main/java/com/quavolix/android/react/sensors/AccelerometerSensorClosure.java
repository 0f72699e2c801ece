/*
 * AspectJ around-closure whose run method unpacks the four-slot state array (module, context,
 * service name, join point) and performs the module's plain getSystemService lookup, returning the
 * service object.
 */
package com.quavolix.android.react.sensors;

import com.facebook.react.bridge.ReactApplicationContext;

import org.aspectj.lang.JoinPoint;

public class AccelerometerSensorClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AccelerometerSensorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AccelerometerSensorModule.getSystemService_aroundBody0((AccelerometerSensorModule) state[0], (ReactApplicationContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
