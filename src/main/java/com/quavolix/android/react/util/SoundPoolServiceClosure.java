/*
 * AspectJ around-closure that unpacks its state array and calls SoundPoolUtils.getSystemService,
 * returning the service object for the given name.
 */
package com.quavolix.android.react.util;

import android.content.Context;

import org.aspectj.lang.JoinPoint;

public class SoundPoolServiceClosure extends org.aspectj.runtime.internal.AroundClosure {
    public SoundPoolServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SoundPoolUtils.getSystemService((SoundPoolUtils) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
