/*
 * Holds an orientation listener, context, service name and join point; run ignores its arguments
 * and returns GyroSensorListener.lookupSystemService called with those stored values.
 */
package com.oblatia.detector.sensor;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GyroLookupClosure extends AroundClosure {

	public GyroLookupClosure( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) {
		return SensorHub.GyroSensorListener.lookupSystemService( (SensorHub.GyroSensorListener)state[0], (Context)state[1], (String)state[2] , (JoinPoint)state[3] );
	}

}
