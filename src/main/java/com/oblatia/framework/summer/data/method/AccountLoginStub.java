/*
 * Routes calls identified by an integer code to a protocol AccountLoginStub delegate, unpacking a
 * varargs Object array into typed arguments. Callers pick one of three entry points depending on
 * whether they need a result. The name argument only feeds the log line. The delegate lives in
 * impl and can be swapped through setImpl, so every dispatch goes to whichever instance was set
 * last.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class AccountLoginStub extends BaseMethod {

    /**
     * Written fully qualified because its simple name is the same as this class's. The delegate is
     * built when this object is, even if setImpl replaces it later.
     */
    private com.oblatia.taking.doctor.protocol.AccountLoginStub impl = new com.oblatia.taking.doctor.protocol.AccountLoginStub();

    @Override
    public Class getImplClass() {
        return com.oblatia.taking.doctor.protocol.AccountLoginStub.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 1113830630:
                // args must hold a Context followed by two Integers; for example code 1113830630
                // with (ctx, 3, 5) calls onLoginSuccess(ctx, 3, 5). A null Integer throws
                // NullPointerException when unboxed.
                impl.onLoginSuccess((android.content.Context) args[0], ((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
                break;
            case 681978774:
                impl.requestUserIdVirtual();
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.AccountLoginStub$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        // No code has a case here, so every call logs and returns null.
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.AccountLoginStub$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.AccountLoginStub$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof com.oblatia.taking.doctor.protocol.AccountLoginStub) {
            this.impl = (com.oblatia.taking.doctor.protocol.AccountLoginStub) obj;
        }
    }
}
