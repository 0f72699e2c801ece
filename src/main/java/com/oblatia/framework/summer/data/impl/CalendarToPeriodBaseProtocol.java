/*
 * Bridges the period-base calendar protocol to an implementation looked up at run time under the
 * key ending in CalendarToPeriodBaseProtocolStub. Every method fetches the BaseMethod, invokes it
 * by name with a fixed integer and the caller's arguments, and casts the result. When no
 * implementation exists, it logs under the "summer" tag and returns null, zero or false.
 */
package com.oblatia.framework.summer.data.impl;

import android.util.Log;

import com.quavolix.calendar.model.BabyModel;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

import app.common.data.callback.DataCallback;

import java.util.Calendar;
import java.util.List;

public class CalendarToPeriodBaseProtocol extends BaseImpl implements com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol {
    @Override
    public void loadBabyList(DataCallback<List<BabyModel>> callback) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CalendarToPeriodBaseProtocolStub");
        if(baseMethod!=null) {
            // The DataCallback is forwarded as is; when the lookup fails this stub never invokes
            // it, so the caller gets no reply at all.
            baseMethod.invokeNoResult("loadBabyList", 1201499165, callback);
        }else{
            Log.e("summer","not found com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol implements !!!!!!!!!!");
        }
    }
    @Override
    public Calendar getBabyBirthDay() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CalendarToPeriodBaseProtocolStub");
        if(baseMethod!=null) {
            // Returns null both when the lookup fails and when the implementation itself returns
            // null.
            return (java.util.Calendar) baseMethod.invoke("getBabyBirthDay", -1716998199);
        }else{
            Log.e("summer","not found com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol implements !!!!!!!!!!");
            return null;
        }
    }
    @Override
    public int getIdentifyModelValue() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CalendarToPeriodBaseProtocolStub");
        if(baseMethod!=null) {
            // The result is unboxed to int; zero stands in when no implementation is registered.
            return (java.lang.Integer) baseMethod.invoke("getIdentifyModelValue", 1631684074);
        }else{
            Log.e("summer","not found com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol implements !!!!!!!!!!");
            return 0;
        }
    }
    @Override
    public boolean setIdentifyModelValue(int modelValue, int replaceModelValue) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.CalendarToPeriodBaseProtocolStub");
        if(baseMethod!=null) {
            // Both ints are boxed and passed in order, modelValue then replaceModelValue, and
            // false comes back on a missing implementation.
            return (java.lang.Boolean) baseMethod.invoke("setIdentifyModelValue", -1535443188, modelValue, replaceModelValue);
        }else{
            Log.e("summer","not found com.oblatia.period.base.protocol.CalendarToPeriodBaseProtocol implements !!!!!!!!!!");
            return false;
        }
    }
    @Override
    public String getValue() {
        // Matches the last segment of the key used by each lookup in this class.
        return "CalendarToPeriodBaseProtocolStub";
    }
}
