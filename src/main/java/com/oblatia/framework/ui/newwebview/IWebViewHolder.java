package com.oblatia.framework.ui.newwebview;

/**
 * Holds one WebView of the newer bridge, X5 or the system's: runs script in it and tells its url.
 */
public interface IWebViewHolder {
    void evaluateJs(String jsContent);

    String getUrl();
}
