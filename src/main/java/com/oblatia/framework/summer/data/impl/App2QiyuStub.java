/*
 * Routes the App2Qiyu protocol calls to an implementation resolved at run time under the key
 * ending in App2Qiyu. Each method follows the same pattern: look up the BaseMethod, invoke it by
 * name with a fixed integer and the arguments, or log an error and return false or zero when
 * nothing is registered.
 */
package com.oblatia.framework.summer.data.impl;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class App2QiyuStub extends BaseImpl implements com.velmefen.seeyou.qiyu.protocol.App2QiyuStub {
    @Override
    public void backToMainActivity() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.App2Qiyu");
        if(baseMethod!=null) {
            // Only the name and fixed integer are passed; when the lookup fails, the call just
            // logs and does nothing else.
            baseMethod.invokeNoResult("backToMainActivity", 1705887434);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.qiyu.protocol.App2QiyuStub implements !!!!!!!!!!");
        }
    }
    @Override
    public boolean isAgreedFirstPP(Context context) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.App2Qiyu");
        if(baseMethod!=null) {
            // The Boolean result is unboxed, so a missing implementation gives false, the same
            // value as a real false answer.
            return (java.lang.Boolean) baseMethod.invoke("isAgreedFirstPP", 869653061, context);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.qiyu.protocol.App2QiyuStub implements !!!!!!!!!!");
            return false;
        }
    }
    @Override
    public boolean youpinIsNeedInitQiyu() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.App2Qiyu");
        if(baseMethod!=null) {
            // Takes no arguments besides the name and fixed integer, and falls back to false like
            // the other boolean method.
            return (java.lang.Boolean) baseMethod.invoke("youpinIsNeedInitQiyu", -310684646);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.qiyu.protocol.App2QiyuStub implements !!!!!!!!!!");
            return false;
        }
    }
    @Override
    public int getUserId() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.App2Qiyu");
        if(baseMethod!=null) {
            // Zero is returned when the lookup fails, a value a registered implementation could
            // also return.
            return (java.lang.Integer) baseMethod.invoke("getUserId", 859984188);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.qiyu.protocol.App2QiyuStub implements !!!!!!!!!!");
            return 0;
        }
    }
    @Override
    public int getIdentifyValue() {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.App2Qiyu");
        if(baseMethod!=null) {
            return (java.lang.Integer) baseMethod.invoke("getIdentifyValue", -104303089);
        }else{
            Log.e("summer","not found com.velmefen.seeyou.qiyu.protocol.App2QiyuStub implements !!!!!!!!!!");
            return 0;
        }
    }
    @Override
    public String getValue() {
        // Matches the last segment of the lookup key, "App2Qiyu", used by every method above.
        return "App2Qiyu";
    }
}
