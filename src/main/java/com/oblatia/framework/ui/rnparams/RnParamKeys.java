/*
 * Holds the string keys for parameters passed to a React Native page. They cover the source, URL,
 * module name and title, plus display options such as the loading view, immersive mode, navigation
 * and status bar styles, and background color. Callers read and write through these constants so
 * both sides use the same key.
 */
package com.oblatia.framework.ui.rnparams;

/**
 * RN页面参数的key
 */
public class RnParamKeys {
	public static final String REACT_NATIVE = "reactnative";
	public static final String SOURCE = "source";
	public static final String CONVERT_KEY = "convertKey";
	public static final String URL = "url";
	public static final String PARAMS = "params";
	public static final String TITLE = "title";
	public static final String MODULE_NAME = "moduleName";
	public static final String SHOW_LOADING_VIEW = "showLoadingView";
	public static final String LOCAL_BUNDLE = "localBundle";
	public static final String DEBUG_MODE = "debugMode";
	public static final String COOL = "cool";
	public static final String IMMERSIVE = "immersive";
	public static final String NAV_BAR_STYLE = "navBarStyle";
	public static final String STATUS_BAR_STYLE = "statusBarStyle";
	/**
	 * The value is the all-lowercase "bgcolor", unlike the camel-case keys around it, so lookups
	 * must match it exactly.
	 */
	public static final String BG_COLOR = "bgcolor";
	public static final String IS_SHARE_BRIDGE = "isShareBridge";
	public static final String HIDE_NAV_BAR_BOTTOM_LINE = "hideNavBarBottomLine";
	public static final String PRE_PAGE = "prePage";
}
