/*
 * Finds the current process name by matching this process's pid against ActivityManager's running
 * processes. isMainProcess compares that name with the package name. The result is cached in a
 * volatile field with double-checked locking, so only one thread performs the query. The
 * ActivityManager lookup goes through AspectJ: the class initializer builds a static join point
 * part, and queryProcessName wraps the getSystemService call in a JoinPoint and a
 * ProcessInfoClosure. It then takes the object returned by AspectjUtil's location advice.
 */
package com.oblatia.common.util;

import android.app.ActivityManager;
import android.content.Context;

import com.oblatia.app.aspectj.AspectjUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProcessUtils {
    // 当前进程名称
    private static volatile String processName = null;

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private ProcessUtils() {
        throw new InstantiationError("Must not instantiate this class");
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }

    public static int getUid() {
        return android.os.Process.myUid();
    }


    // 被织入的 getSystemService 调用的实际执行体
    static final Object getSystemServiceInternal(Context context, String name, JoinPoint joinPoint) {
        // Actual call that the closure reaches; the join point argument is only carried along.
        return context.getSystemService(name);
    }


    /**
     * Set by the static block below, so it is ready before any query builds a JoinPoint from it.
     */
    private static JoinPoint.StaticPart joinPointPart = null;

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("ProcessUtils.java", ProcessUtils.class);
        joinPointPart = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 48);
    }


    /**
     * 判断当前进程是否是主进程
     */
    public static boolean isMainProcess(Context context) throws Throwable {
        String mainProcessName = context.getPackageName();
        String currentProcessName = getProcessName(context);
        // A null current name makes equals false, so the process counts as not the main one.
        return mainProcessName.equals(currentProcessName);
    }

    private final static Object lock = new Object();

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) throws Throwable {
        // Fast path without the lock; volatile makes a name written by another thread visible
        // here.
        if (processName != null) {
            return processName;
        }
        synchronized (lock) {
            // Re-checked under the lock so that threads waiting on it reuse the first thread's
            // result.
            if (processName != null) {
                return processName;
            }
            // A null result is stored as null, so the next call queries again.
            processName = queryProcessName(context);
            return processName;
        }
    }

    private static String queryProcessName(Context context) throws Throwable {
        int pid = getPid();

        final String id = Context.ACTIVITY_SERVICE;
        JoinPoint point = Factory.makeJP(joinPointPart, null, context, id);

        // The service name and join point travel in the closure state; whatever the advice returns
        // is cast to ActivityManager.
        ActivityManager am = (ActivityManager) AspectjUtil.aspectOf().location(new ProcessInfoClosure(new Object[]{context, id, point}).linkClosureAndJoinPoint(16));

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        // A null manager, a null list or an empty list all end in a null name.
        if (am != null) {
            runningAppProcesses = am.getRunningAppProcesses();
        }
        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                // The first entry whose pid matches wins.
                if (process != null && process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

}
