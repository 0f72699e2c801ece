/*
 * Supplies the builder for buildCachedClient: run passes the JoinPoint held in state[0] to
 * Mountain.newCachedClientBuilder and returns the resulting OkHttpClient.Builder.
 */
package com.oblatia.sdk.common.http.mountain;

import okhttp3.OkHttpClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Mountain$AjcClosure5 extends AroundClosure {
	public Mountain$AjcClosure5(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		OkHttpClient.Builder builder = Mountain.newCachedClientBuilder((JoinPoint) state[0]);

		return builder;
	}
}
