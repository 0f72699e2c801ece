package com.oblatia.framework.ui.imageconfig;

import com.oblatia.framework.ui.headers.UiHostConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The app's setting for the image loader's HTTP client (given at start): as Mountain and HttpHelper
 * requests do, an image of the app's hosts is fetched from the host UiHostConfig gives for the
 * current environment.
 */
public class ImageConfigProvider {
    private static final ImageConfigProvider INSTANCE = new ImageConfigProvider();
    private final Interceptor config = chain -> {
        Request request = chain.request();
        HttpUrl url = HttpUrl.parse(UiHostConfig.getEnvironmentReplaceUrl(request.url().toString()));
        if (url == null || url.equals(request.url())) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(url).build());
    };

    public static ImageConfigProvider getInstance() {
        return INSTANCE;
    }

    public Interceptor getConfig() {
        return config;
    }
}
