package com.oblatia.framework.ui.webview;

/**
 * How the app's WebViews are set up: whether the app's own user agent is appended to the
 * WebView's. Made with newBuilder().
 */
public class WebViewConfig {
    private boolean appendUserAgent;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setAppendUserAgent(boolean appendUserAgent) {
        this.appendUserAgent = appendUserAgent;
    }

    public static class Builder {
        private final WebViewConfig config = new WebViewConfig();

        public WebViewConfig build() {
            return config;
        }
    }
}
