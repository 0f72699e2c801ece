/*
 * Plain mutable holder for one React Native page link: where its bundle comes from (source, rnUrl,
 * localBundle), how the page is titled and styled, its launch params, and an h5Url alongside.
 * Fields are public and also reachable through getters and setters, so either style can fill or
 * read it.
 */
package com.quavolix.android.react.data;

public class ReactLinkItem {

    public String source;
    public String rnUrl;
    public String localBundle;
    /**
     * Plain int, so it reads 0 until setIndex is called.
     */
    public int index;
    public String title;
    public String bgColor;
    /**
     * Launch parameters kept as one string; nothing here parses them.
     */
    public String params;
    public String moduleName;
    public String navBarStyle;
    public String h5Url;
    public boolean cool;
    /**
     * Defaults to false, so a link is not immersive unless set.
     */
    public boolean immersive = false;
    public String extra;
    /**
     * Defaults to true: the loading view shows unless a caller turns it off.
     */
    public boolean showLoadingView = true;
    /**
     * Boxed so that null can mean the value was never given, separate from any number; it stays
     * null until setHideNavBarBottomLine is called.
     */
    public Integer hideNavBarBottomLine = null;


    public void setShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }

    public void setHideNavBarBottomLine(Integer hideNavBarBottomLine) {
        this.hideNavBarBottomLine = hideNavBarBottomLine;
    }

    public void setLocalBundle(String localBundle) {
        this.localBundle = localBundle;
    }

    public String getSource() {
        return source;


    }

    public String getRnUrl() {
        return rnUrl;
    }


    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getParams() {
        return params;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNavBarStyle() {
        return navBarStyle;
    }

    public String getH5Url() {
        return h5Url;
    }

    public boolean isShowLoadingView() {
        return showLoadingView;
    }

    public Integer getHideNavBarBottomLine() {
        return hideNavBarBottomLine;
    }

    public String getLocalBundle() {
        return localBundle;
    }

    public boolean isCool() {
        return cool;
    }

    public boolean isImmersive() {
        return immersive;
    }

    /**
     * Reads the same showLoadingView field as isShowLoadingView, so both always return the same
     * value.
     */
    public boolean isShowLoadingViewFlag() {
        return showLoadingView;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCool(boolean cool) {
        this.cool = cool;
    }


    public void setRnUrl(String rnUrl) {
        this.rnUrl = rnUrl;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * Writes the same title field as setTitle, so whichever of the two runs last decides the
     * title.
     */
    public void setRerporterTitle(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNavBarStyle(String navBarStyle) {
        this.navBarStyle = navBarStyle;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

}
