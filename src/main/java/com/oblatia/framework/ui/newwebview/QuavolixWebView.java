package com.oblatia.framework.ui.newwebview;

/**
 * A WebView of the newer bridge, X5 or the system's: what the bridge asks of it.
 */
public interface QuavolixWebView {
    void evaluateJs(String js);

    String getUrl();

    /** The url first asked for, before redirects. */
    String getOriginUrl();

    /** False once the view is destroyed. */
    boolean isAvailable();
}
