/*
 * Lets an AspectJ around advice run the wrapped prepare call: run unpacks the view, the
 * SocialService, the Activity and the JoinPoint from the state array in that order and passes them
 * to ShareHorizontalScrollView.prepareSocialService.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrepareServiceClosure extends AroundClosure {

	public PrepareServiceClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] parms) {
		Object[] state = this.state;
		return ShareHorizontalScrollView.prepareSocialService((ShareHorizontalScrollView)state[0],(SocialService)state[1],(Activity)state[2],(JoinPoint)state[3]);
	}

}
