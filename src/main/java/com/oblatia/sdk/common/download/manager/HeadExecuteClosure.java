package com.oblatia.sdk.common.download.manager;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceed target for a woven execute. state holds the manager, the call and the join point, in
 * that order.
 */
public class HeadExecuteClosure extends AroundClosure {
    public HeadExecuteClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        return DownloadManager.executeCallHead((DownloadManager) state[0], (Call) state[1], (JoinPoint) state[2]);
    }
}
