/*
 * Tells which process the code runs in by finding the current pid among the running app processes
 * and comparing that entry's name with the package name. The ActivityManager comes from
 * AspectjUtil.aspectOf().location, called with an ActivityServiceClosure whose run calls
 * getActivityService, and with a join point from a static part made once at class load.
 */
package com.oblatia.monitor.util;

import android.app.ActivityManager;
import android.content.Context;

import com.oblatia.app.aspectj.AspectjUtil;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProcessUtils {
    private static JoinPoint.StaticPart POINT = null;


    static {
        // Runs after POINT's = null initializer, so the value set here is kept.
        initPoint();
    }

    private static void initPoint() {
        Factory factory = new Factory("ProcessUtils.java", ProcessUtils.class);
        POINT = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 20);
    }


    public static int getProcessType(Context context) {
        try {
            ActivityManager am = (ActivityManager) AspectjUtil.aspectOf().location(new ActivityServiceClosure(new Object[]{context,
                    "activity", Factory.makeJP(POINT, (Object) null, context, "activity")}).linkClosureAndJoinPoint(16));
            List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            String packageName = context.getPackageName();
            // For package p the main process is named p and the monitor process p:framemonitor.
            String monitorProcess = packageName + ":framemonitor";
            int currentPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo item : infoList) {
                if (item.pid == currentPid) {
                    if (packageName.equals(item.processName)) {
                        return ProcessState.PROCESS_MAIN;
                    }
                    if (monitorProcess.equals(item.processName)) {
                        return ProcessState.PROCESS_MONITOR;
                    }
                    // Stops at the first entry with this pid; any other name yields PROCESS_OTHER,
                    // as does finding no entry.
                    break;
                }
            }
            return ProcessState.PROCESS_OTHER;
        } catch (Throwable throwable) {
            // rethrow declares a RuntimeException return so throw can be written here, but it
            // throws the original throwable unchanged, checked or not.
            throw rethrow(throwable);
        }
    }

    static final Object getActivityService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    public interface ProcessState {
        public static final int PROCESS_MAIN = 0;
        public static final int PROCESS_MONITOR = 1;
        public static final int PROCESS_OTHER = 2;
    }
}
