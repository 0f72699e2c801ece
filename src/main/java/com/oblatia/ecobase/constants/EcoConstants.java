package com.oblatia.ecobase.constants;

/**
 * The shop's fixed uris. No file gives the home page's or the shop tab's uri, so they stay unset:
 * going back to them goes nowhere (the router refuses an empty uri).
 */
public class EcoConstants {
    public static final String PROTOCOL_MAIN_HOME = null;
    public static final String YZJ_TAB_URI = null;
}
