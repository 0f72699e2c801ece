/*
 * Holds public string constants with no behaviour of their own. Each value is the literal key
 * text, which is usually the field name itself, though a few differ, such as bgColor and
 * shareBridge.
 */
package com.quavolix.android.react.ui;

public class ReactRouteKeys {
    public static final String reactNativeFlag = "reactnative";
    public static final String sourceKey = "source";
    public static final String convertKey = "convertKey";
    public static final String toolsId = "tools_id";
    public static final String url = "url";
    public static final String params = "params";
    public static final String title = "title";
    public static final String moduleName = "moduleName";
    public static final String showLoadingView = "showLoadingView";
    public static final String localBundle = "localBundle";
    public static final String debugMode = "debugMode";
    public static final String cool = "cool";
    public static final String immersive = "immersive";
    public static final String navBarStyle = "navBarStyle";
    public static final String statusBarStyle = "statusBarStyle";
    /**
     * The value is all lower case, unlike the field name, so readers of this key must match
     * "bgcolor" exactly.
     */
    public static final String bgColor = "bgcolor";
    public static final String shareBridge = "isShareBridge";//是否使用rn的共享机制
    public static final String hideNavBarBottomLine = "hideNavBarBottomLine";//是否隐藏nav底部的线
    public static final String prePage = "prePage";//上一页面的唯一id
    public static final String miniTool = "miniTool";
}
