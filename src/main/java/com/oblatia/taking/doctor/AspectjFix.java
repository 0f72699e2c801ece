/*
 * Wraps calls to React Native's LayoutShadowNode.setHeight and
 * ViewManagerPropertyUpdater.updateProps so that an Exception thrown inside them is printed and
 * the call returns null instead of failing. The single instance is made in the static initializer.
 * If that throws, the error is kept, and getInstance rethrows it inside NoAspectBoundException,
 * while isBound reports whether the instance exists.
 */
package com.oblatia.taking.doctor;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectjFix {

    private static final String TAG = "AspectjFix";

    public static AspectjFix INSTANCE;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    private static void createInstance() {
        INSTANCE = new AspectjFix();
    }

    public static AspectjFix getInstance() {
        AspectjFix instance = INSTANCE;
        if (instance == null) {
            throw new NoAspectBoundException("com.oblatia.taking.doctor.AspectjFix", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return INSTANCE != null;
    }

    /**
     * 拦截setHeight调用并捕获其中的异常
     */
    @Around("call(* com.facebook.react.uimanager.LayoutShadowNode.setHeight(..))")
    public Object aroundSetHeight(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            // Only Exception subclasses are caught; an Error thrown by the wrapped call still
            // propagates.
            return joinPoint.proceed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so the caller gets null instead of the method's
        // result.
        return null;
    }

    /**
     * 拦截updateProps调用并捕获其中的异常
     */
    @Around("call(* com.facebook.react.uimanager.ViewManagerPropertyUpdater.updateProps(..))")
    public Object aroundUpdateProps(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
