package com.oblatia.app.aspectj;

import android.util.Log;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;

/**
 * The app's global around-advice aspect. The woven call sites hand it a closure for each system
 * service lookup (location), device-info read, installed-package query, OkHttp call and SDK init;
 * each advice runs the original call. A failure of the call is logged and gives null, as in the
 * other aspects of the app.
 */
@Aspect
public class AspectjUtil {
    private static final String TAG = "AspectjUtil";
    public static AspectjUtil ajc$perSingletonInstance = null;
    private static Throwable initError;

    static {
        try {
            ajc$perSingletonInstance = new AspectjUtil();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static AspectjUtil aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.oblatia.app.aspectj.AspectjUtil", initError);
        }
        return ajc$perSingletonInstance;
    }

    public Object location(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object handleGlobalGetDeviceInfo(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object handleGlobalGetInstalledPackages(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object handleOkHttp(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object handleSDKInit(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    private Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            Log.w(TAG, "advised call failed: " + joinPoint, throwable);
            return null;
        }
    }
}
