/*
 * Intercepts every woven call to new OkHttpClient.Builder(). It lets the constructor run and then,
 * on API 23 and above, adds a NetworkInterceptor as a network interceptor. Every client built from
 * an intercepted builder therefore carries that interceptor. The static singleton and
 * getInstance/isBound follow the same aspectOf pattern as the other aspects.
 */
package com.oblatia.common.aop;

import android.os.Build;

import com.oblatia.common.apm.http.NetworkInterceptor;

import okhttp3.OkHttpClient;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectjHttp {

    public static AspectjHttp instance = null;
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new AspectjHttp();
    }

    public static AspectjHttp getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.oblatia.common.new_apm.aop.AspectjHttp", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    /**
     * 使用 around
     */
    @Around("call(okhttp3.OkHttpClient.Builder.new())")
    public Object aroundOkHttpBuilder(ProceedingJoinPoint joinPoint) {
        OkHttpClient.Builder builder = null;
        try {
            // 继续执行源方法
            builder = (OkHttpClient.Builder) joinPoint.proceed();
            // Below API 23 the builder is returned exactly as constructed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 执行额外逻辑
                builder.addNetworkInterceptor(new NetworkInterceptor());
            }
        } catch (Throwable throwable) {
            // Exceptions are printed, not rethrown, so the caller receives whatever builder was
            // obtained before the failure.
            throwable.printStackTrace();
        }
        return builder;
    }
}
