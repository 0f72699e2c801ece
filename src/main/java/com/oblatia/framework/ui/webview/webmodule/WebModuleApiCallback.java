package com.oblatia.framework.ui.webview.webmodule;

/**
 * Told how an offline template's data request went: its cached data was used, the fresh data came
 * (with the cached data it replaces) or the request failed.
 */
public interface WebModuleApiCallback {
    void onApiFinish(String originUrl, String cacheData, String newData);

    void onApiFail();

    void onCacheFinish(String url, String dataString);
}
