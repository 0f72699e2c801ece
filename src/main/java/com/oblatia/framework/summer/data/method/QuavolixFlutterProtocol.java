/*
 * Connects integer-coded calls to an IFlutterProtocolImpl; only webInterceptor is reachable,
 * through invoke with code -524406664. The other two entry points have just a default branch, so
 * any code sent to them is logged under "summer" and ignored, with invokeT returning null. The
 * delegate may be replaced through setImpl by another IFlutterProtocolImpl.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.taking.doctor.protocol.IFlutterProtocolImpl;

public class QuavolixFlutterProtocol extends BaseMethod {

    private IFlutterProtocolImpl impl = new IFlutterProtocolImpl();

    @Override
    public Class getImplClass() {
        return IFlutterProtocolImpl.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.IFlutterProtocolImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -524406664:
                // args[0] must be a String; for example code -524406664 with ("x") returns
                // whatever webInterceptor("x") returns. An empty args throws
                // ArrayIndexOutOfBoundsException.
                return impl.webInterceptor((java.lang.String) args[0]);
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.IFlutterProtocolImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        // Every unmatched code ends here with null.
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.IFlutterProtocolImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof IFlutterProtocolImpl) {
            this.impl = (IFlutterProtocolImpl) obj;
        }
    }
}
