/*
 * Packs the hub, context, service name and join point; run ignores its own arguments and calls
 * SensorHub.getSystemService with the stored ones.
 */
package com.oblatia.detector.sensor;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SensorLookupClosure extends AroundClosure {

	public SensorLookupClosure( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) {
		return SensorHub.getSystemService( (SensorHub)state[0], (Context)state[1], (String)state[2] , (JoinPoint)state[3] );
	}

}
