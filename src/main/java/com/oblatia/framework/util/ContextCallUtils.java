package com.oblatia.framework.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;

/**
 * The original context calls that the global aspect wraps; a closure resumes them through here.
 */
public class ContextCallUtils {
    /**
     * The wrapped context.getSystemService(name) call.
     */
    static Object proceedCall(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }
}
