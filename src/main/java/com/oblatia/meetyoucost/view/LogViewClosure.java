/*
 * Carries the LogView call's arguments into the AspectJ around advice and, when it proceeds, makes
 * the getSystemService call through LogView.systemService.
 */
package com.oblatia.meetyoucost.view;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogViewClosure extends AroundClosure {
    public LogViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return LogView.systemService((LogView) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
