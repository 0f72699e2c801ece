/*
 * An around closure that completes the intercepted getSystemService call. run ignores its
 * arguments and passes the captured context, service name and join point to fetchSystemService.
 */
package keyboardvisibility.ui;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemServiceAction extends AroundClosure {

    public SystemServiceAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SoftInputUtil.fetchSystemService((Context)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
