package com.oblatia.framework.ui.webview.cache;

import com.oblatia.framework.ui.webview.WebViewController;

/**
 * The web resource cache's settings: whether the pages' resources are cached (the web cache switch
 * of the door config, kept by WebViewController).
 */
public class WebCacheHelper {
    private static final WebCacheHelper INSTANCE = new WebCacheHelper();

    public static class Config {
        public boolean enableCacheWebView;
    }

    public static WebCacheHelper getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        Config config = new Config();
        config.enableCacheWebView = WebViewController.getInstance().isOpenCache();
        return config;
    }
}
