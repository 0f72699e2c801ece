package com.oblatia.framework.ui.webview.util;

import org.json.JSONObject;

/**
 * The scripts that hand an offline template page its data: the page's loadData function gets the
 * data and the load info (whether it is cached data and the error code) as JSON texts.
 */
public class WebViewJSUtil {

    public static String getLoadDataJsString(String data, String info) {
        return "javascript:if(window.loadData){window.loadData(" + JSONObject.quote(data) + "," + JSONObject.quote(info) + ")}";
    }

    /** The same, also writing the data to the page's console. */
    public static String getLoadDataJsStringWithConsole(String data, String info) {
        return "javascript:console.log(" + JSONObject.quote(data) + ");" + getLoadDataJsString(data, info).substring("javascript:".length());
    }
}
