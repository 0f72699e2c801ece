/*
 * Sends Taobao login, logout and current-user calls to the implementation that ProtocolInterpreter
 * returns for the ShareTaobaoLogin method name. Each call fetches the handle afresh. login and
 * logout pass the Context and ShareLoginCallback through, and getCurrentUser casts the result to
 * ShareUser. Without an implementation, each call logs an error, no callback is invoked and
 * getCurrentUser returns null.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.share.sdk.taobao.ShareLoginCallback;
import com.oblatia.framework.share.sdk.taobao.ShareUser;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class TaobaoLoginStub extends BaseImpl implements com.oblatia.app.common.share.protocol.TaobaoLoginStub{
    @Override
    public void logout(Context context, ShareLoginCallback callback) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.ShareTaobaoLogin");
        if(baseMethod != null){
            // Takes the same argument shape as login; only the name literal and the numeric value
            // differ.
            baseMethod.invokeNoResult("logout", -1154633821,context,callback);
        }else{
            Log.e("summer","not found com.oblatia.app.common.share.protocol.TaobaoLoginStub implements !!!!!!!!!!");
        }
    }

    @Override
    public void login(Context context, ShareLoginCallback callback) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.ShareTaobaoLogin");
        if(baseMethod != null){
            baseMethod.invokeNoResult("login", 301070274,context,callback);
        }else{
            Log.e("summer","not found com.oblatia.app.common.share.protocol.TaobaoLoginStub implements !!!!!!!!!!");
        }
    }

    @Override
    public ShareUser getCurrentUser() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.ShareTaobaoLogin");
        if(baseMethod != null){
            // A null from the implementation and the missing-implementation case both reach the
            // caller as null; any other type throws ClassCastException.
            return (ShareUser) baseMethod.invoke("getCurrentUser",-38994002);
        }else{
            Log.e("summer","not found com.oblatia.app.common.share.protocol.TaobaoLoginStub implements !!!!!!!!!!");
        }
        return null;
    }

    @Override
    public String getValue() {
        // Matches the last segment of the looked-up name.
        return "ShareTaobaoLogin";
    }
}
