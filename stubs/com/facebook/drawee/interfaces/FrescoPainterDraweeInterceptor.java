// Stand-in for FrescoPainterDraweeInterceptor, a type of a forked Fresco build (not served): stock
// Fresco 1.13 has no interceptor hook, so the app's code only holds and passes these along.
package com.facebook.drawee.interfaces;

public interface FrescoPainterDraweeInterceptor {
}
