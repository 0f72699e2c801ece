/*
 * An AspectJ around closure: run ignores its args and passes the four stored state slots, cast to
 * two ReactDebugActivity values, a String and a JoinPoint, to
 * ReactDebugActivity.aroundGetSystemService.
 */
package com.quavolix.android.react.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReactDebugActivityCall extends AroundClosure {
    public ReactDebugActivityCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ReactDebugActivity.aroundGetSystemService((ReactDebugActivity) state[0],
                (ReactDebugActivity) state[1],
                (String) state[2],
                (JoinPoint) state[3]
        );
    }
}
