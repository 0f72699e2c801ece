/*
 * Wraps the saved call arguments so the AspectJ advice used in ToggleInputRunnable can proceed
 * into the real getSystemService call. run ignores its args and unpacks state in the fixed order:
 * runnable, context, service name, join point.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemServiceClosure extends AroundClosure {

    public SystemServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ToggleInputRunnable.getSystemService((ToggleInputRunnable) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
