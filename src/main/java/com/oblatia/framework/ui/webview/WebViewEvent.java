package com.oblatia.framework.ui.webview;

/**
 * An order to the H5 pages, posted on the default EventBus. Only the top page's WebView answers
 * one that needs the top (the default). By type: 3 back twice, 4 reload (the origin url, the given
 * url or the current one), 8 close, 12 reload, 14 answer the page's call jsName with info,
 * 16 dispatch the page event jsName with info, 17 listen for shares, 18/19 a news topic (attr_id,
 * attr_text); other types are read by the pages' other subscribers.
 */
public class WebViewEvent {
    public int type;
    public String jsName;
    public String info;
    public String attr_id;
    public String attr_text;
    public boolean isNeedTop = true;
    private String reloadUrl;
    private boolean reloadOriginUrl;

    public WebViewEvent(int type) {
        this.type = type;
    }

    public WebViewEvent(int type, String attr_id, String attr_text) {
        this.type = type;
        this.attr_id = attr_id;
        this.attr_text = attr_text;
    }

    public WebViewEvent(int type, String jsName, String info, String attr_text) {
        this.type = type;
        this.jsName = jsName;
        this.info = info;
        this.attr_text = attr_text;
    }

    public String getReloadUrl() {
        return reloadUrl;
    }

    public void setReloadUrl(String reloadUrl) {
        this.reloadUrl = reloadUrl;
    }

    public boolean isReloadOriginUrl() {
        return reloadOriginUrl;
    }

    public void setReloadOriginUrl(boolean reloadOriginUrl) {
        this.reloadOriginUrl = reloadOriginUrl;
    }
}
