package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.headers.UiHostConfig;

/**
 * Where the shop's API paths are resolved: the app's API host as the environment (and the host
 * setting UiHostConfig.PROPERTY_HOST) gives it when the class loads, with a trailing slash.
 */
public class EcoUrlConfig {

    public static final String BASE_URL = UiHostConfig.getBaseUrl() + "/";
    public static final String ECO_BASE_URL = BASE_URL;
    public static final String BASE_URL_NEW = BASE_URL;

    public static boolean isDebugMode(Context context) {
        return ConfigManager.getInstance(context).isDebugMode();
    }

    /** Any environment other than production. */
    public static boolean isDebugEnv(Context context) {
        return ConfigManager.getInstance(context).getEnvironment() != ConfigManager.Environment.PRODUCT;
    }
}
