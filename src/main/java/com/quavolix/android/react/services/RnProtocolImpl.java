package com.quavolix.android.react.services;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ui.ReactActivity;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.summer.Protocol;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 此处作为RN 跳转 和相关接口的一个代理
 *
 */
@Protocol(value = "RnProtocolImpl")
public class RnProtocolImpl {

    /**
     * 跳转RN 页面接口
     *
     * @param url    要跳转的页面
     * @param params 参数
     */
    public void jumpRn(String url, JSONObject params) {
        com.quavolix.android.react.launch.ReactLauncher.launchWithJson(url, params);
    }

    /**
     * 预下载
     *
     * @param url            要下载资源的
     */
    public void prefetch(String url, com.oblatia.framework.ui.producer.Producer.ProducerListener prefetchSource) {
        com.quavolix.android.react.ReactNavigator.getInstance().openByName(url, prefetchSource);
    }

    /**
     * 发送RN 事件
     *
     * @param moduleName 模块
     * @param eventName  事件名
     * @param paramsObj  相关参数
     */
    public void sendEvent(String moduleName, String eventName, JSONObject paramsObj) {
        WritableNativeMap params = new WritableNativeMap();
        if (paramsObj != null) {
            try {

                Iterator<String> keys = paramsObj.keys();
                while (keys.hasNext()) {
                    String tempKey = keys.next();
                    // Every value is converted by string concatenation, so JS receives only
                    // strings: 3 arrives as "3", true as "true", and a JSON null as "null".
                    params.putString(tempKey, paramsObj.get(tempKey) + "");

                }
            } catch (Exception e) {

                // Keys copied before the failure stay in params, and the event is still sent.
                e.printStackTrace();
            }
        }

        // If no instance is registered under moduleName, the event is dropped without notice.
        ReactInstanceManager instance = ReactManager.getInstance().instanceCache.get(moduleName);
        if (instance != null) {
            ReactContext currentReactContext = instance.getCurrentReactContext();
            ReactManager.getInstance().sendEventMap(currentReactContext, eventName, params);

        }

    }


    public void skinInit() {
        ThemeManager.getInstance();
    }

    public int getSkinColor(int type) {
        return ThemeManager.getInstance().getColor(type);
    }

    public String getRnModuleName(Activity activity) {
        if (activity != null) {
            if (activity instanceof ReactActivity) {

                return ((ReactActivity) activity).getModule();
            }
        }
        // Null and non-React activities both yield an empty string, never null.
        return "";
    }
}
