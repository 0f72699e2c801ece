/*
 * Forwards every StatisticsFactory call to the implementation that ProtocolInterpreter returns for
 * the IStatisticsFunction method name, so the UI layer never links to it directly. Each method
 * looks up the BaseMethod handle, then passes its own name, a fixed numeric argument and all its
 * parameters unchanged; shouldInterceptRequest is the only one that reads a result. When the
 * lookup returns null, the call logs an error and does nothing else, and shouldInterceptRequest
 * returns null. WebView and WebResourceResponse here are the com.tencent.smtt types, not the
 * android.webkit ones.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.callback.TextProvider;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class StatisticsFactory extends BaseImpl implements com.oblatia.framework.ui.protocol.StatisticsFactory{
    @Override
    public void onLoadResource(WebView view, AdPageLoadStatistics adPageLoadStatistics, int retry, String s, String url) {
        // The handle is looked up on every call and never cached.
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // Parameters are forwarded in declared order; s comes before url here but first in
            // shouldInterceptRequest, so each method's order must be kept as it is.
            baseMethod.invokeNoResult("onLoadResource",-2007797911,view,adPageLoadStatistics,retry,s,url);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String s, AdPageLoadStatistics adPageLoadStatistics, int retry, String url) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // The implementation must return the com.tencent.smtt WebResourceResponse type or
            // null, or this cast throws ClassCastException.
            return (WebResourceResponse) baseMethod.invoke("shouldInterceptRequest",449114479,s,adPageLoadStatistics,retry,url);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
        // A missing implementation and an implementation that returns null both give the caller
        // null, so the two cases look the same.
        return null;
    }

    @Override
    public void floatApkInfo(WeakReference<Activity> weakReference, String url) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // The Activity stays inside the WeakReference, so this stub holds no strong reference
            // to it, and get() may return null once the Activity is collected.
            baseMethod.invokeNoResult("floatApkInfo",1689927988,weakReference,url);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
    }

    @Override
    public void downLoadJs(String url) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // The url is the only argument after the name and number.
            baseMethod.invokeNoResult("downLoadJs",-405719400,url);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
    }

    @Override
    public void startInstall(String apkName, String filedir, String url) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // apkName, filedir and url keep their declared order when forwarded.
            baseMethod.invokeNoResult("startInstall",-1838496784,apkName,filedir,url);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
    }

    @Override
    public void complianceDialog(String color, TextProvider callback) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // The callback is reachable only through the implementation; without one it is never
            // invoked from here.
            baseMethod.invokeNoResult("complianceDialog",-1009369100,color,callback);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
    }

    @Override
    public void openApp(Object obj) {
        BaseMethod baseMethod = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IStatisticsFunction");
        if(baseMethod != null){
            // obj is typed Object, so nothing here checks what is passed; the implementation
            // decides how to treat it.
            baseMethod.invokeNoResult("openApp",-1734480096,obj);
        }else{
            Log.e("summer","not found com.oblatia.framework.ui.protocol.StatisticsFactory implements !!!!!!!!!!");
        }
    }

    @Override
    public String getValue() {
        // Matches the last segment of the looked-up name.
        return "IStatisticsFunction";
    }
}
