/*
 * Routes each SeeyouToAccountStub call from the account module to the implementation that
 * ProtocolInterpreter returns for the SeeyouToAccount method name. Every method repeats the same
 * lookup-and-invoke pattern. Methods that return a value cast the Object result from invoke. When
 * nothing is registered, each logs an error and returns null or false, while void methods only
 * log.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * The class declares no fields, so what each call does depends only on what the interpreter
 * returns at that moment.
 */
public class SeeyouToAccountStub extends BaseImpl implements com.velmefen.seeyou.account.protocol.SeeyouToAccountStub{
    @Override
    public String decrypt(String encodeStr) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.SeeyouToAccount");
        if(baseMethod != null){
            // A null from the implementation reaches the caller as null, the same as the
            // missing-implementation case; a non-String result throws ClassCastException.
            return (String) baseMethod.invoke("decrypt",2135343260,encodeStr);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.SeeyouToAccountStub implements !!!!!!!!!!");
            return null;
        }
    }

    @Override
    public boolean isShowToast(HttpResult httpResult) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.SeeyouToAccount");
        if(baseMethod != null){
            // Casting Object to boolean unboxes a Boolean, so invoke must return a non-null
            // Boolean here or the call throws.
            return (boolean) baseMethod.invoke("isShowToast",-1363040309,httpResult);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.SeeyouToAccountStub implements !!!!!!!!!!");
            // Without an implementation the answer is always false.
            return false;
        }
    }

    @Override
    public void setIdentifyModelValue(int type) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.SeeyouToAccount");
        if(baseMethod != null){
            // The int is forwarded as the only argument after the name and number.
            baseMethod.invokeNoResult("setIdentifyModelValue",1781404225,type);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.SeeyouToAccountStub implements !!!!!!!!!!");
        }
    }

    @Override
    public void toFeedBackWebViewActivity(Context context) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.SeeyouToAccount");
        if(baseMethod != null){
            baseMethod.invokeNoResult("toFeedBackWebViewActivity",-417675809,context);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.SeeyouToAccountStub implements !!!!!!!!!!");
        }
    }

    @Override
    public boolean needUploadBaobaojiDBWhenFeedbackRecordIssue() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.SeeyouToAccount");
        if(baseMethod != null){
            // No arguments follow the name and number, and the result is unboxed the same way as
            // in isShowToast.
            return (boolean) baseMethod.invoke("needUploadBaobaojiDBWhenFeedbackRecordIssue",114243701);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.SeeyouToAccountStub implements !!!!!!!!!!");
            return false;
        }
    }

    @Override
    public String getValue() {
        // Matches the last segment of the looked-up name.
        return "SeeyouToAccount";
    }
}
