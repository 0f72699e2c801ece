/*
 * Holds a light listener, context, service name and join point; run ignores its own arguments and
 * returns LightSensorListener.lookupSystemService called with those stored values.
 */
package com.oblatia.detector.sensor;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LightLookupClosure extends AroundClosure {

	public LightLookupClosure( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) {
		return SensorHub.LightSensorListener.lookupSystemService( (SensorHub.LightSensorListener)state[0], (Context)state[1], (String)state[2] , (JoinPoint)state[3] );
	}

}
