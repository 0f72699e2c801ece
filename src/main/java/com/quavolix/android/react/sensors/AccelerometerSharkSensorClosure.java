/*
 * AspectJ around-closure that unpacks its state array into module, context, service name and join
 * point, and runs the shake module's plain getSystemService lookup, returning the service.
 */
package com.quavolix.android.react.sensors;

import com.facebook.react.bridge.ReactApplicationContext;

import org.aspectj.lang.JoinPoint;

public class AccelerometerSharkSensorClosure extends org.aspectj.runtime.internal.AroundClosure {
    public AccelerometerSharkSensorClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AccelerometerSensorSharkModule.getSystemService_aroundBody0((AccelerometerSensorSharkModule) state[0], (ReactApplicationContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
