/*
 * Around-closure for Call.execute() in uploadPart. Its run() reads the manager, call and join
 * point from state in that order and passes them to executeCall, letting any IOException
 * propagate.
 */
package com.oblatia.framework.imageuploader.oblatia;

import java.io.IOException;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecuteCallClosure  extends AroundClosure{

    public ExecuteCallClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IOException {
        Object[] state = this.state;
        return OblatiaManager.executeCall((OblatiaManager)state[0], (Call)state[1], (JoinPoint)state[2]);
    }
}
