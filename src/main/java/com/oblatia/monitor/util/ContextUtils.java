package com.oblatia.monitor.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;

/**
 * The system-service call that ContextServiceClosure resumes, as ProcessUtils and
 * ServiceStartUtils do for theirs.
 */
public class ContextUtils {

    static Object getContextService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }
}
