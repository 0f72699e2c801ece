package com.oblatia.framework.ui.webview;

import java.io.Serializable;

/**
 * What travels with an H5 page besides its settings: the route (dilution uri) that opened it.
 */
public class WebViewParamsExtra implements Serializable {
    private String dilutionUri;

    public void setDilutionUri(String dilutionUri) {
        this.dilutionUri = dilutionUri;
    }
}
