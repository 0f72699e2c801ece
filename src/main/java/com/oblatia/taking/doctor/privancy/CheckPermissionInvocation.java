/*
 * Keeps the values captured for an intercepted call so AspectJ around advice can proceed with it;
 * run ignores its own argument and passes the stored state to
 * CheckPermissionActivity.getSystemServiceAroundBody.
 */
package com.oblatia.taking.doctor.privancy;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * CheckPermissionActivity 中被拦截调用的环绕闭包
 *
 */
public class CheckPermissionInvocation extends AroundClosure {
    /**
     * 设置将要被拦截的方法的参数
     *
     * @param objectArr 参数数组
     */
    public CheckPermissionInvocation(Object[] objectArr) {
        super(objectArr);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order must be activity, context, service name, join point, or these casts fail.
        return CheckPermissionActivity.getSystemServiceAroundBody((CheckPermissionActivity) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
