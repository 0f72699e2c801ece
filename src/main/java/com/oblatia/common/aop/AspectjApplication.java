/*
 * Aspect that runs after Application.attachBaseContext and logs a message only when the code is
 * running in the main process. The static block creates the singleton and records any failure in
 * initError. getInstance and isBound follow AspectJ's aspectOf/hasAspect pattern, so getInstance
 * throws NoAspectBoundException, carrying that cause, when creation failed.
 */
package com.oblatia.common.aop;

import android.app.Application;

import com.oblatia.common.util.ApmTag;
import com.oblatia.common.util.ProcessUtils;
import com.oblatia.sdk.core.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectjApplication {

    public static AspectjApplication instance = null;
    /**
     * Holds the cause from the static block so getInstance can report why the instance is absent.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new AspectjApplication();
    }

    public static AspectjApplication getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.oblatia.common.new_apm.aop.AspectjApplication", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    /**
     * Runs after every woven Application.attachBaseContext returns; the join point target is that
     * Application instance.
     */
    @After("execution(* android.app.Application.attachBaseContext(..))")
    public void onAttachBaseContext(JoinPoint joinPoint) throws Throwable {
        try {
            // Only Exceptions are caught here; an Error from the process lookup propagates through
            // the throws clause.
            if (!ProcessUtils.isMainProcess((Application) joinPoint.getTarget())) {
                return;
            }
            LogUtils.info(ApmTag.tag, "AspectjApplication 触发 attachBaseContext");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
