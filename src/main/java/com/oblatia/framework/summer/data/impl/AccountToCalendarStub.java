/*
 * Forwards each call of the account-to-calendar protocol interface to an implementation found at
 * run time rather than linked directly. Every method asks the default ProtocolInterpreter for the
 * BaseMethod registered under one fixed key, then invokes it by method name with a fixed integer
 * and the caller's arguments. When nothing is registered, the call logs an error under the
 * "summer" tag and falls back to a neutral result: nothing for void methods, null for strings,
 * zero for the count.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class AccountToCalendarStub extends BaseImpl implements com.velmefen.seeyou.account.protocol.AccountToCalendarStub {
    @Override
    public void doSyncRecordToServerTask(int uid, CommonCallback callback) {
        // The lookup is repeated on every call, and nothing is cached in this stub.
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountToCalendar");
        if(baseMethod!=null) {
            // Void methods use invokeNoResult, and uid and callback are passed in that order after
            // the name and fixed integer.
            baseMethod.invokeNoResult("doSyncRecordToServerTask", -2010073372, uid, callback);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.AccountToCalendarStub implements !!!!!!!!!!");
        }
    }
    @Override
    public String getCurrentRecordDbName() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountToCalendar");
        if(baseMethod!=null) {
            // The returned Object is cast to String, so a result of another type throws
            // ClassCastException here.
            return (java.lang.String) baseMethod.invoke("getCurrentRecordDbName", 127083709);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.AccountToCalendarStub implements !!!!!!!!!!");
            return null;
        }
    }
    @Override
    public int getRecordCount() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountToCalendar");
        if(baseMethod!=null) {
            // The result is cast to Integer and then unboxed to the int return type.
            return (java.lang.Integer) baseMethod.invoke("getRecordCount", 651183624);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.AccountToCalendarStub implements !!!!!!!!!!");
            // Zero when no implementation is registered, which callers cannot tell apart from a
            // real count of zero.
            return 0;
        }
    }
    @Override
    public String getReducePlanDBName(Context context) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountToCalendar");
        if(baseMethod!=null) {
            // The context argument is forwarded unchanged after the method name and fixed integer.
            return (java.lang.String) baseMethod.invoke("getReducePlanDBName", 1476636421, context);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.AccountToCalendarStub implements !!!!!!!!!!");
            return null;
        }
    }
    @Override
    public String getSyncTimestamp() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountToCalendar");
        if(baseMethod!=null) {
            return (java.lang.String) baseMethod.invoke("getSyncTimestamp", 1922672901);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.AccountToCalendarStub implements !!!!!!!!!!");
            return null;
        }
    }
    @Override
    public void resetSyncCount(Context context) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.AccountToCalendar");
        if(baseMethod!=null) {
            baseMethod.invokeNoResult("resetSyncCount", 894096028, context);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.account.protocol.AccountToCalendarStub implements !!!!!!!!!!");
        }
    }
    @Override
    public String getValue() {
        // Matches the last segment of the key passed to getImplMethod in every method of this
        // class.
        return "AccountToCalendar";
    }
}
