package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/**
 * The placement an H5 page was opened from (the route's page-load parameter): its position,
 * ordinal, plan and extra parameter, reported with the page's load start, end and share events.
 */
public class PageLoadStatistics implements Serializable {
    public int position;
    public int ordinal;
    public String planid;
    public String extraparam;

    public String getExtraParam() {
        return extraparam;
    }
}
