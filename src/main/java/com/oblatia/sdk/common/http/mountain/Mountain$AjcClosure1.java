/*
 * Supplies the builder for buildClientWithListener: run passes the JoinPoint held in state[0] to
 * Mountain.newClientBuilder and returns the new OkHttpClient.Builder.
 */
package com.oblatia.sdk.common.http.mountain;

import okhttp3.OkHttpClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Mountain$AjcClosure1 extends AroundClosure {
	public Mountain$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		OkHttpClient.Builder builder = Mountain.newClientBuilder((JoinPoint) state[0]);

		return builder;
	}
}
