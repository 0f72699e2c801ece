/*
 * Forwards coded calls to an App2QiyuImp delegate: invokeNoResult handles the one void call and
 * invoke handles four value-returning ones, each selected by a fixed integer in a switch.
 * Arguments arrive by position in args and are cast to the delegate's parameter types. A code with
 * no case is only logged under the "summer" tag, and where a value is expected it is answered with
 * null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.taking.doctor.protocol.App2QiyuImp;

public class App2Qiyu extends BaseMethod {

    private App2QiyuImp impl = new App2QiyuImp();

    @Override
    public Class getImplClass() {
        return App2QiyuImp.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 1705887434:
                impl.backToMainActivity();
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.App2QiyuImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 859984188:
                // Any primitive result is boxed to fit the Object return. A null from the delegate
                // looks the same to the caller as an unmatched code.
                return impl.getUserId();
            case -310684646:
                return impl.youpinIsNeedInitQiyu();
            case -104303089:
                return impl.getIdentifyValue();
            case 869653061:
                // This is the only case that reads args. args[0] must be a Context or the cast
                // throws ClassCastException, and an empty array throws
                // ArrayIndexOutOfBoundsException.
                return impl.isAgreedFirstPP((android.content.Context) args[0]);
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.App2QiyuImp$" + name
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
                        + "method com.oblatia.taking.doctor.protocol.App2QiyuImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof App2QiyuImp) {
            this.impl = (App2QiyuImp) obj;
        }
    }
}
