/*
 * Adapts an AspectJ around-advice closure: run ignores its argument and passes the three captured
 * state entries, cast to Context, String and JoinPoint, to
 * LoginActivity.getSystemServiceWithJoinPoint.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginActivityInvoker extends AroundClosure {

    public LoginActivityInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        return LoginActivity.getSystemServiceWithJoinPoint((Context) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
    }

}
