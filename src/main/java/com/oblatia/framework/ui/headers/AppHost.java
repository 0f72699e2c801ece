package com.oblatia.framework.ui.headers;

/**
 * Hosts of the app's modules.
 */
public class AppHost {

    /** The host of the baby records. */
    public static String getServerBabyRecord() {
        return UiHostConfig.getBabyHost();
    }
}
