/*
 * Around-advice closure for isWideColorGamut's getSystemService call: run casts the four state
 * slots, loader, context, service name, join point, and passes them to
 * ImageLoader.lookupWindowService.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetWindowServiceClosure extends AroundClosure {
   public GetWindowServiceClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      return ImageLoader.lookupWindowService((ImageLoader)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
