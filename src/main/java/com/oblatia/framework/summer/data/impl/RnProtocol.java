/*
 * Connects the UI layer's RnProtocol interface to an implementation that ProtocolInterpreter
 * supplies at run time, so callers depend only on the interface. Each method fetches a BaseMethod
 * handle from the interpreter singleton and passes it three things: the method's own name as a
 * string literal, a fixed numeric argument and the parameters. Void methods use invokeNoResult,
 * and methods that return a value use invoke and cast the Object they get back. The class declares
 * no fields, and getValue is the only method that answers without a lookup.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.producer.Producer;

import org.json.JSONObject;

/**
 * Forwards every RnProtocol call to the implementation registered under
 * "com.oblatia.framework.summer.data.method.RnProtocolImpl". When none is registered, each call
 * only logs an error and returns a default.
 */
public class RnProtocol extends BaseImpl implements com.oblatia.framework.ui.protocol.RnProtocol{
    @Override
    public void jumpRn(String url, JSONObject params) {
        // The handle is fetched again on every call and never stored in a field; a null result
        // means nothing is registered under this name.
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RnProtocolImpl");
        if(baseMethod != null){
            // The name and number are literals, so renaming this Java method does not change what
            // is invoked on the implementation side.
            baseMethod.invokeNoResult("jumpRn",-1900002146,url,params);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.RnProtocol implements !!!!!!!!!!");
        }
    }

    @Override
    public String getValue() {
        // Returns the last segment of the name this class looks up, without touching the registry.
        return "RnProtocolImpl";
    }

    @Override
    public void prefetch(String bundleName, Producer.ProducerListener producerListener) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RnProtocolImpl");
        if(baseMethod != null){
            // The listener is handed over as is; with no implementation it is never called from
            // here, so a caller waiting on it gets no callback.
            baseMethod.invokeNoResult("prefetch",68996301,bundleName,producerListener);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.RnProtocol implements !!!!!!!!!!");
        }
    }

    @Override
    public void skinInit() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RnProtocolImpl");
        if(baseMethod != null){
            baseMethod.invokeNoResult("skinInit",2143270957);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.RnProtocol implements !!!!!!!!!!");
        }
    }

    @Override
    public String getRnModuleName(Activity activity) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RnProtocolImpl");
        if(baseMethod != null){
            // A null result passes through unchanged; any result that is not a String throws
            // ClassCastException at this cast.
            return (String) baseMethod.invoke("getRnModuleName",-1913141674,activity);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.RnProtocol implements !!!!!!!!!!");
        }
        // Reached only when no implementation exists, because the found branch returns directly.
        return null;
    }

    @Override
    public int getSkinColor(int color) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RnProtocolImpl");
        if(baseMethod != null){
            // The cast Integer is unboxed to int, so invoke must return a non-null Integer here or
            // a NullPointerException follows.
            return (Integer) baseMethod.invoke("getSkinColor", 273059451,color);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.RnProtocol implements !!!!!!!!!!");
        }
        // Without an implementation the result is 0, which a caller cannot tell apart from a real
        // color value of 0.
        return 0;
    }

    @Override
    public void sendEvent(String t, String v, JSONObject r) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.RnProtocolImpl");
        if(baseMethod != null){
            // t, v and r are forwarded unchanged and in that order.
            baseMethod.invokeNoResult("sendEvent", 2091750129,t,v,r);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.RnProtocol implements !!!!!!!!!!");
        }
    }
}
