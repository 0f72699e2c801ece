/*
 * Dispatches integer-coded calls to the same-named RnProtocolImpl delegate from another package:
 * four void actions go through invokeNoResult and two value calls through invoke. Each case
 * unpacks args by position, so callers must match the delegate's parameter order exactly. Codes
 * without a case are logged under "summer"; invoke then returns null, and invokeT does so for
 * every code.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class RnProtocolImpl extends BaseMethod {

    /**
     * Written fully qualified because this wrapper shares its simple name. It is created with this
     * object and can be replaced through setImpl.
     */
    private com.quavolix.android.react.services.RnProtocolImpl impl = new com.quavolix.android.react.services.RnProtocolImpl();

    @Override
    public Class getImplClass() {
        return com.quavolix.android.react.services.RnProtocolImpl.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 68996301:
                impl.prefetch((java.lang.String) args[0], (com.oblatia.framework.ui.producer.Producer.ProducerListener) args[1]);
                break;
            case -1900002146:
                // Needs a String then a JSONObject, and both are passed to jumpRn as given.
                impl.jumpRn((java.lang.String) args[0], (org.json.JSONObject) args[1]);
                break;
            case 2091750129:
                // Takes three arguments in order, two Strings and then a JSONObject; for example
                // ("a", "b", obj) calls sendEvent("a", "b", obj).
                impl.sendEvent((java.lang.String) args[0], (java.lang.String) args[1], (org.json.JSONObject) args[2]);
                break;
            case 2143270957:
                impl.skinInit();
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.quavolix.android.react.services.RnProtocolImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -1913141674:
                return impl.getRnModuleName((android.app.Activity) args[0]);
            case 273059451:
                // The Integer in args[0] is unboxed to int, so a null entry throws
                // NullPointerException. Any primitive result is boxed back to Object.
                return impl.getSkinColor(((java.lang.Integer) args[0]).intValue());
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.quavolix.android.react.services.RnProtocolImpl$" + name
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
                        + "method com.quavolix.android.react.services.RnProtocolImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof com.quavolix.android.react.services.RnProtocolImpl) {
            this.impl = (com.quavolix.android.react.services.RnProtocolImpl) obj;
        }
    }
}
