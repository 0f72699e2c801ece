/*
 * Reports the current pid, uid and process name, and whether this process is named after the
 * package. The name comes from ActivityManager's running-process list by matching this pid. It is
 * cached in a volatile field with double-checked locking on a static lock. The ActivityManager
 * lookup goes through an ActivityServiceLookup closure run by AspectjUtil.location, using a static
 * part the static block builds.
 */
package com.oblatia.common.apm.g;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.oblatia.app.aspectj.AspectjUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProcessUtils {
    private static volatile String cachedProcessName;
    private static final Object lock;
    private static JoinPoint.StaticPart activityServicePoint;

    /**
     * Throws on any instantiation, reflection included, so only the static methods are used.
     */
    private ProcessUtils() {
        throw new InstantiationError("Must not instantiate this class");
    }

    public static int getPid() {
        return Process.myPid();
    }

    public static int getUid() {
        return Process.myUid();
    }

    static final Object lookupActivityService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    /**
     * False for any process whose name differs from the package name, e.g. "pkg:remote", and when
     * the name cannot be found.
     */
    public static boolean isMainProcess(Context context) throws Throwable {
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) throws Throwable {
        // Lock-free fast path; volatile makes a name stored by another thread visible here.
        if (cachedProcessName != null) {
            return cachedProcessName;
        } else {
            synchronized(lock) {
                // Rechecked under the lock so concurrent first callers do one lookup; a null
                // result counts as uncached, so later calls look up again.
                if (cachedProcessName != null) {
                    return cachedProcessName;
                } else {
                    cachedProcessName = readProcessName(context);
                    return cachedProcessName;
                }
            }
        }
    }

    private static String readProcessName(Context context) throws Throwable {
        int pid;
        pid = getPid();
        JoinPoint servicePoint = Factory.makeJP(activityServicePoint, null, context, "activity");
        AspectjUtil serviceAspect = AspectjUtil.aspectOf();
        Object[] serviceArgs = new Object[]{context, "activity", servicePoint};
        // location runs the closure, which calls getSystemService("activity"); its result is cast
        // to ActivityManager.
        ActivityManager am = (ActivityManager)serviceAspect.location(new ActivityServiceLookup(serviceArgs).linkClosureAndJoinPoint(16));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        if (am != null) {
            runningAppProcesses = am.getRunningAppProcesses();
        }

        // A null manager, a null or empty list, or no entry with this pid all yield null.
        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info != null && info.pid == pid) {
                    return info.processName;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ProcessUtils.java", ProcessUtils.class);
        activityServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 48);
    }

    static {
        initJoinPoints();
        lock = new Object();
    }
}
