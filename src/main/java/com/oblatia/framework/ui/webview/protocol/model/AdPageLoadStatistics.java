package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/**
 * The ad settings of an H5 landing page (the route's "adStatistics" parameter): openBridge 1 loads
 * the bridge without checking the page's address, jsEmbedUrl is a script the statistics side loads
 * into the page.
 */
public class AdPageLoadStatistics implements Serializable {
    public int openBridge;
    public String jsEmbedUrl;
}
