/*
 * Carries the options for opening one React Native page: bundle source, page URL, module name,
 * params, title, loading view, local bundle, colors, UI mode flags and navigation and status bar
 * styles. Every field is public and also has a getter and setter; ReactLauncher.launchWithParams
 * reads the getters to build its launch call.
 */
package com.quavolix.android.react.launch;

public class ReactLaunchParams {
    /**
     * RN资源路径--- 本地或者CDN
     */
    public String source;
    /**
     * 页面URL
     */
    public String url;

    /**
     * 模块名--用于处理不同RN页面
     */
    public String moduleName;

    /**
     * 参数
     */
    public String params;

    /**
     * 标题
     */
    public String title;

    /**
     * 展示loading页或者空页面,默认显示
     *
     * @default true
     */
    public boolean showLoadingView = true;

    /**
     * 本地bundle存放的地址
     */
    public String localBundle;

    /**
     * 背景颜色
     */
    public String bgColor;


    /**
     * 是否是酷玩UI
     */
    public boolean cool;


    /**
     * 是否构建全屏式的UI
     */
    public boolean immersive;

    /**
     * 导航栏的风格
     */
    public String navBarStyle;

    /**
     * 隐藏导航栏底部的线
     */
    public int hideNavBarBottomLine;

    /**
     * 是否需要原生的bridge分享
     */
    public String shareBridge;

    /**
     * 状态栏风格
     */
    public Integer statusBarStyle;

    /**
     * statusBarStyle is a boxed Integer, so null can mean that no style was given, unlike the
     * primitive fields, which default to false or 0.
     */
    public void setStatusBarStyle(Integer statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Kept as an int, with 0 when never set.
     */
    public int getHideNavBarBottomLine() {
        return hideNavBarBottomLine;
    }

    public String getShareBridge() {
        return shareBridge;
    }

    public String getLocalBundle() {
        return localBundle;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNavBarStyle() {
        return navBarStyle;
    }

    public String getParams() {
        return params;
    }

    public String getSource() {
        return source;
    }

    public Integer getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The primitive flags default to false when never set.
     */
    public boolean isCool() {
        return cool;
    }

    public boolean isImmersive() {
        return immersive;
    }

    /**
     * True unless changed, from the field initializer, so a loading view is shown by default.
     */
    public boolean isShowLoadingView() {
        return showLoadingView;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCool(boolean cool) {
        this.cool = cool;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHideNavBarBottomLine(int hideNavBarBottomLine) {
        this.hideNavBarBottomLine = hideNavBarBottomLine;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public void setShareBridge(String shareBridge) {
        this.shareBridge = shareBridge;
    }

    public void setLocalBundle(String localBundle) {
        this.localBundle = localBundle;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNavBarStyle(String navBarStyle) {
        this.navBarStyle = navBarStyle;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Only stores the value; no check is made that it names a local path or a remote address.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }
    
}
