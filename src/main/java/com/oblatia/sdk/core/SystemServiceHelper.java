package com.oblatia.sdk.core;

import android.content.Context;

import org.aspectj.lang.JoinPoint;

/**
 * The plain getSystemService call behind the woven service lookups.
 */
public class SystemServiceHelper {
    public static Object getService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }
}
