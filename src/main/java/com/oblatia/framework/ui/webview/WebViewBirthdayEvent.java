package com.oblatia.framework.ui.webview;

/**
 * Posted on the default EventBus when a page sets the user's birthday (/user/birthday), with the
 * page's JSON.
 */
public class WebViewBirthdayEvent {
    public final String json;

    public WebViewBirthdayEvent(String json) {
        this.json = json;
    }
}
