/*
 * Decides whether a web URL should be intercepted for a Flutter page, and builds Flutter
 * navigation requests through DilutionRouter. filter returns false, so webInterceptor reports
 * false for every URL.
 */
package com.oblatia.taking.doctor.protocol;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

@Protocol("QuavolixFlutterProtocol")
public class IFlutterProtocolImpl {

    /**
     * 跳转到flutter页面
     * @param route 路由
     */
    private void jumpFlutter(String route){
        jumpFlutter(route,null);
    }

    /**
     * 根据url过滤某些Flutter页面
     * @param url Flutter路由
     * @return 是否跳转
     */
    public boolean webInterceptor(String url) {
        // Empty URLs, and any exception thrown from filter, also yield false.
        boolean result = false;
        try {
            if (!StringUtils.isEmpty(url)){
                result = filter(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 跳转到flutter页面
     * @param route 路由
     * @param msg 参数
     */
    private void jumpFlutter(String route,String msg){
        // The route is stored under both "route" and "module_route". "param" is added only when
        // msg is non-null, and the map is then opened at "/quavolix/flutter" with "oblatia" as the
        // first argument.
        HashMap<String, Object> map = new HashMap<>();
        map.put("route",route);
        map.put("module_route",route);
        if(msg != null){
            map.put("param",msg);
        }
        DilutionRouter.getInstance().open("oblatia", "/quavolix/flutter", map);
    }

    private boolean filter(String url) {
        return false;
    }
}
